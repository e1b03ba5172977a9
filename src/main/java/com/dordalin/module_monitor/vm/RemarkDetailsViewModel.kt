/*
 * Backs the remark detail screen. It downloads a server file through the repository and publishes
 * the local path in downloadFilePath. It deletes a remark and reports success through the base
 * success channel under DELETE_REMARK_SUCCESS, along with the removed remark ID.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.rep.RemarkDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel

class RemarkDetailsViewModel : BaseViewModel() {

    /**
     * Built lazily, so the repository is only created once a download or delete actually runs.
     */
    private val rep: RemarkDetailsRepository by lazy { RemarkDetailsRepository() }
    val downloadFilePath: MutableLiveData<String> = MutableLiveData()

    //下载文件
    fun downloadFile(serverFileBean: ServerFileBean) {
        launch("正在下载文件", block = {
            val path = rep.downloadFile(serverFileBean)
            downloadFilePath.value = path
        })
    }

    //删除批注
    fun deleteRemark(remarkID: String) {
        launch("正在删除...", block = {
            rep.deleteRemark(remarkID)
            postSuccessValue(DELETE_REMARK_SUCCESS, remarkID)
        })
    }

    companion object {
        const val DELETE_REMARK_SUCCESS = 0
    }

}
