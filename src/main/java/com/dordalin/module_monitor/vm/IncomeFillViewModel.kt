/*
 * Fetches income data for a project screen: each public method runs a repository call inside the
 * base class's launch block and posts the result to one of three LiveData fields or shows a toast.
 * The methods return nothing, so callers must observe those fields.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.IncomeRecordBean
import com.dordalin.module_monitor.rep.IncomeFillRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.FileUtils

import org.json.JSONObject

class IncomeFillViewModel : BaseViewModel() {
    companion object {
        const val INCOME_ADD_SUCCESS = 1
    }

    val localFilePath: MutableLiveData<String> = MutableLiveData()

    val incomeRecordBean: MutableLiveData<IncomeRecordBean> = MutableLiveData()

    val incomeRecordList: MutableLiveData<ArrayList<IncomeRecordBean>> = MutableLiveData()
    private val rep: IncomeFillRepository by lazy { IncomeFillRepository() }
    fun downloadFile(bean: ServerFileBean) {
        launch(showLoadingMessage = "正在下载...", request = {
            val path = rep.downloadFile(bean)
            if (FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0) {
                // Posted only when the file exists and has non-zero length, so an empty download
                // counts as a failure.
                localFilePath.value = path
            } else {
                "下载失败".toastFailedMiddle()
            }
        }, error = {

        }, showErrorToast = true)
    }

    /**
     * 查询账户记录数据
     */
    fun incomeRecordList(projectId: String) {
        launch(showLoading = true, request = {
            val list = rep.incomeRecordList(projectId)
            if (list.isNotEmpty()) {
                // An empty list is not posted, so observers keep the previous value.
                incomeRecordList.value = list
            } else {
                "暂无引用数据".toastTipMiddle()
            }
        }, showErrorToast = true)
    }

    fun accumulatedIncome(
        bean: IncomeRecordBean, incomeTypes: String, proId: String
    ) {
        // The response is parsed as a JSON object keyed by incomeTypes. The total is written into
        // the caller's bean, which is then posted again.
        launch(showLoading = true, request = {
            val allIncome = rep.accumulatedIncome(
                incomeTypes, proId
            )
            val json = JSONObject(allIncome)
            val sumMoney = json.optString(incomeTypes)
            bean.allAmount = sumMoney
            incomeRecordBean.value = bean
        }, showErrorToast = true)
    }
}
