/*
 * Fetches pages of operation records and downloads files through a lazily created repository,
 * publishing results as LiveData for an observing screen. List failures are reported with the
 * QUERY_LIST_FAILED state, while a download publishes a local path only when the file is usable.
 */
package com.dordalin.module_monitor.action_ana.doc_nums

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.action_ana.DataListBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

import java.util.ArrayList

class DocNumsUserDataViewModel : BaseViewModel() {

    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    val fileList = MutableLiveData<ArrayList<DataListBean>>()

    private val rep by lazy { DocNumsUserDataRepository() }

    /**
     * Each call fetches one page and replaces fileList's value instead of merging, so any
     * accumulation of pages is up to the observer.
     */
    fun requestData(deptId: String, qoType: String, selfDept: String, userId: String, pageNum: Int) {
        launch({
            val result =
                rep.operationRecord(deptId, qoType, selfDept, userId, pageNum)
            fileList.value = result
        }, {
            postErrorValue(QUERY_LIST_FAILED)
        }, true)
    }

    val localFilePath = MutableLiveData<String>()

    fun downloadFile(url: String) {
        launch("正在下载...", true, {
            val file = rep.downloadFile(url)
            // A download counts only if the returned path exists and its length is above zero;
            // otherwise a toast is shown and localFilePath keeps its old value.
            if (!FileUtils.isFileExists(file) || FileUtils.getLength(file) <= 0) {
                "下载失败".toastFailedMiddle()
            } else {
                localFilePath.value = file
            }
        }, {

        }, null, true)
    }

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

}
