/*
 * Loads sign details for a task and project into signDetailsInfoBean, and submits execution
 * details after uploading the attached files through SignExeRepository. Both actions run inside
 * BaseViewModel.launch with a progress dialog and error messages shown. A finished commit is
 * reported through postSuccessValue with commit_success.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.SignDetailsInfoBean
import com.dordalin.module_monitor.rep.SignExeRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class SignExeViewModel : BaseViewModel() {

    companion object {
        /**
         * The code passed to postSuccessValue once the commit call returns.
         */
        const val commit_success = 0

    }

    val signDetailsInfoBean = MutableLiveData<SignDetailsInfoBean>()


    private val rep by lazy { SignExeRepository() }

    /**
     * 获取签单信息，无数据时提示
     */
    fun querySignInfo(taskID: String, projectId: String) {
        launch(isShowDialog = true, block = {
            val items = rep.querySignInfo(taskID, projectId)
            if (items.isNotEmpty()) {
                // Only the first returned item is shown; any further items are ignored.
                signDetailsInfoBean.value = items[0]
            } else {
                "暂无签单信息".toastTipMiddle()
            }
        }, isShowErrorMsg = true)
    }

    /**
     * files holds local paths. Each path is uploaded first, and the commit receives the resulting
     * ServerFileBean list rather than the paths. An empty list skips uploading and commits with an
     * empty list.
     */
    fun commitSignInfo(
        bean: SignDetailsInfoBean,
        execContent: String,
        execTime: String,
        execSignStartTime: String,
        execSignEndTime: String,
        files: ArrayList<String>,
    ) {
        launch(isShowDialog = true, block = {
            //上传文件返回的数组
            val uploadedFiles = ArrayList<ServerFileBean>()
            for (filePath in files) {
                // Uploads run one at a time in list order, so uploadedFiles keeps the order of files.
                // An upload that throws ends the block before commitSignInfo.
                val fileBean = rep.uploadFile(filePath)
                uploadedFiles.add(fileBean)
            }
            rep.commitSignInfo(
                bean,
                execContent,
                execTime,
                execSignStartTime,
                execSignEndTime,
                uploadedFiles
            )
            postSuccessValue(commit_success)
        }, isShowErrorMsg = true)

    }
}
