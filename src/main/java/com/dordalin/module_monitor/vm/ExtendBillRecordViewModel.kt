/*
 * Downloads a server file to local storage and posts its local path for observers to open. If the
 * downloaded file is missing or empty, it shows a failure toast instead.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.rep.ExtendBillRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class ExtendBillRecordViewModel : BaseViewModel() {

    private val rep: ExtendBillRecordRepository by lazy { ExtendBillRecordRepository() }

    val localFilePath = MutableLiveData<String>()

    /**
     * The first launch argument is the loading message, and login is checked before the download
     * starts.
     */
    fun downloadFile(bean: ServerFileBean) {
        launch("\u6b63\u5728\u4e0b\u8f7d...", block = {
            val localPath = rep.downloadDocFile(bean)
            if (FileUtils.isFileExists(localPath) && FileUtils.getLength(localPath) > 0) {
                localFilePath.value = localPath
            } else {
                "\u4e0b\u8f7d\u5931\u8d25".toastFailedMiddle()
            }
        }, isCheckLogin = true)
    }

    companion object
}
