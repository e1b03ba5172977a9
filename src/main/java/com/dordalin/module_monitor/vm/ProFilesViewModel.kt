/*
 * Loads pages of a project's file list and downloads a chosen file, publishing both results
 * through LiveData. filesList passes the page number and project ID to the lazily created
 * repository inside the base launch, with refresh and loading turned on. A failed list request
 * posts QUERY_LIST_FAILED with the error message. downloadDocFile shows a downloading message
 * while the repository returns a local path.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.ProFileBean
import com.dordalin.module_monitor.rep.ProFilesRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.FileUtils

import java.util.ArrayList

class ProFilesViewModel : BaseViewModel() {

    val proFilesList: MutableLiveData<ArrayList<ProFileBean>> = MutableLiveData()
    /**
     * Set only after a download produces a usable file, so observers receive a path they can open.
     */
    val localFilePath: MutableLiveData<String> = MutableLiveData()

    private val rep by lazy { ProFilesRepository() }

    fun filesList(pageNum: Int, projectId: String) {
        launch(
            isRefresh = true,
            block = {
                val list: ArrayList<ProFileBean> = rep.filesList(pageNum, projectId)
                proFilesList.value = list
            },
            error = {
                postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
            },
            showLoading = true
        )

    }


    fun downloadDocFile(bean: ProFileBean) {
        launch(block = {
            val path = rep.downloadDocFile(bean)
            // Only publish the path if the downloaded file exists and is not empty
            if (FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0L) {
                localFilePath.value = path
            } else {
                "下载失败".toastFailedMiddle()
            }
        }, error = {

        }, showLoading = true, loadingMessage = "正在下载...")
    }


    companion object {
        /**
         * Code sent with the error message when a list page fails to load.
         */
        const val QUERY_LIST_FAILED = 0
    }
}
