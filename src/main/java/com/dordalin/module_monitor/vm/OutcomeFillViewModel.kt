/*
 * Runs three repository calls for expense entry: downloading an attachment, loading referenced
 * expense records and reading the already-entered expense total. Each call hands its work to
 * BaseViewModel's launch as a block. Results reach the screen in three ways: through the
 * localFilePath and outcomeRecordList LiveData fields, through postSuccessValue keyed by
 * success_accumulated_all_amount, or through a toast when nothing usable came back.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.OutcomeRecordBean
import com.dordalin.module_monitor.rep.OutcomeFillRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.FileUtils
import org.json.JSONObject

class OutcomeFillViewModel : BaseViewModel() {

    companion object {
        /**
         * Key that accumulatedOutcome passes to postSuccessValue along with the total amount
         * string.
         */
        const val success_accumulated_all_amount = 0
    }

    /**
     * Lazy, so the repository is created on the first call to any of the three operations.
     */
    private val rep by lazy { OutcomeFillRepository() }

    //下载文件的本地路径
    val localFilePath = MutableLiveData<String>()

    //支出引用记录
    val outcomeRecordList = MutableLiveData<ArrayList<OutcomeRecordBean>>()

    /**
     * 下载文件
     * @param bean 附件信息
     */
    fun downloadFile(bean: ServerFileBean) {
        launch(
            "正在下载...",
            block = {
                val filePath = rep.downloadFile(bean)
                if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                    localFilePath.value = filePath
                } else {
                    "下载失败".toastFailedMiddle()
                }
            },
            error = { },
            showErrorToast = true
        )
    }

    /**
     * 获取支出引用记录
     */
    fun outcomeRecordList(projectId: String) {
        // An empty record list is never posted, so observers keep the last list and get a tip
        // toast instead.
        launch(callDialogDismiss = true, block = {
            val records = rep.outcomeRecordList(projectId)
            if (records.isNotEmpty()) {
                outcomeRecordList.value = records
            } else {
                "暂无引用数据".toastTipMiddle()
            }
        }, showErrorToast = true)
    }

    /**
     * 获取已录入的全部支出
     * @param outcomeType 支出类型
     * @param outcomeDetails 支出明细
     * @param proId 项目ID
     */
    fun accumulatedOutcome(outcomeType: String, outcomeDetails: String, proId: String) {
        // The total is read under the key "type_details", e.g. type "A" and details "B" give key
        // "A_B"; optString does not throw on a missing key, so a value is posted either way.
        launch(callDialogDismiss = true, block = {
            val accumulatedJson = rep.accumulatedOutcome(outcomeType, outcomeDetails, proId)
            val jsonObj = JSONObject(accumulatedJson)
            val allAmount = jsonObj.optString("${outcomeType}_${outcomeDetails}")
            postSuccessValue(success_accumulated_all_amount, allAmount)
        }, showErrorToast = true)
    }
}
