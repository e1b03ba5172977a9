/*
 * Handles two report detail actions. Deleting an email posts delete_email_success through the base
 * success channel. Downloading a document file publishes its local path in localFilePath. The path
 * is only published when the downloaded file exists and has content; otherwise a failure toast is
 * shown.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.rep.ReportDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

/**
 * report 详情
 */
class ReportDetailsViewModel : BaseViewModel() {
    private val rep: ReportDetailsRepository by lazy { ReportDetailsRepository() }
    val localFilePath = MutableLiveData<String>()


    //删除邮件
    fun deleteEmail(bean: EmailBean) {
        launch(showDialog = true,block = {
            rep.deleteEmail(bean)
            postSuccessValue(delete_email_success)
        })
    }

    //下载文件
    fun downloadFile(bean: ServerFileBean) {
        launch("正在下载...",block = {
            val zipFilePath = rep.downloadDocFile(bean)
            if (FileUtils.isFileExists(zipFilePath) && FileUtils.getLength(zipFilePath) > 0) {
                // Reached only when the file exists and its length is above zero, so a zero-byte
                // download counts as a failure.
                localFilePath.value = zipFilePath
            } else {
                "下载失败".toastFailedMiddle()
            }
        })
    }

    companion object {
        const val add_success = 0
        const val like_success = 1
        const val delete_comment_success = 2
        const val delete_email_success = 3
    }
}
