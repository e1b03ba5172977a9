/*
 * Passes a leader remark and a server document download to WorkDetailRepository inside the base
 * class's launch blocks. A finished remark is reported as comment_success through
 * postSuccessValue, and a downloaded file's local path is published through localFilePath.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.rep.WorkDetailRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class WorkDetailViewModel : BaseViewModel(){

    companion object {
        /**
         * Posted only after paperComment's repository call returns, because an exception there
         * ends the block before this value is sent.
         */
        const val comment_success = 0
    }

    /**
     * Created lazily, so the repository is built only when the first remark or download starts.
     */
    private val rep : WorkDetailRepository by lazy { WorkDetailRepository() }
    val localFilePath = MutableLiveData<String>()


    fun paperComment(bean: DetailInfoBean,leaderRemark: String) {
        launch("正在批注...", block = {
            rep.paperComment(bean,leaderRemark)
            postSuccessValue(comment_success)
        }, isShowDialog = true)
    }

    fun downloadFile(bean: ServerFileBean) {
        launch("正在下载...", block = {
            val filePath = rep.downloadDocFile(bean)
            // Only publish the path when the downloaded file exists and is not empty
            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath)>0){
                localFilePath.value = filePath
            }else{
                "下载失败".toastFailedMiddle()
            }
        }, isShowDialog = true)
    }
}
