/*
 * Loads a page of user records for the given department, type and user into actionUserDataList,
 * and reports a failed query through postErrorValue with QUERY_LIST_FAILED. It also downloads a
 * file by URL and publishes its local path in localFilePath, or shows a failure toast when no
 * usable file results.
 */
package com.dordalin.module_monitor.action_ana.doc_alarm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.action_ana.DataListBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class DocAlarmUserDataViewModel : BaseViewModel() {

    val actionUserDataList = MutableLiveData<ArrayList<DataListBean>>()

    private val rep by lazy {
        DocAlarmUserDataRepository()
    }

    fun requestData(deptId: String, qoType: String, userId: String, pageNum: Int) {
        launch(null, false, {
            val requestData = rep.requestData(deptId, qoType, userId, pageNum)
            actionUserDataList.value = requestData as ArrayList<DataListBean>
        }, { onError ->
            postErrorValue(QUERY_LIST_FAILED)
        }, null, false)
    }

    val localFilePath = MutableLiveData<String>()

    fun downloadFile(url: String) {
        launch("正在下载...", false, {
            val localPath = rep.downloadFile(url) as String
            // A zero-length file counts as a failed download, so localFilePath is set only for a
            // file that exists and has content.
            if (FileUtils.isFileExists(localPath) && FileUtils.getLength(localPath) > 0) {
                localFilePath.value = localPath
            } else {
                "下载失败".toastFailedMiddle()
            }
        }, { onError ->

        }, cancelToast = true)
    }

    companion object {

        /**
         * Error code posted when the list request fails, so observers can tell this failure apart.
         */
        const val QUERY_LIST_FAILED = 0

    }
}
