/*
 * Downloads a server document through a lazily created repository and publishes the local path
 * only when a non-empty file really exists there.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.rep.OutcomeFillRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class OutcomeFillRecordViewModel : BaseViewModel() {

    private val rep by lazy {  OutcomeFillRecordRepository() }

    companion object {
        const val add_success = 0
    }

    val localFilePath = MutableLiveData<String>()


    fun downloadDocFile(bean :ServerFileBean) {
        launch("正在下载...", block = {
            //本地下载文件路径
            val path= rep.downloadDocFile(bean)
            if(FileUtils.isFileExists(path)&& FileUtils.getLength(path)>0){
                // Set only when the file exists and its length is above zero; a missing or
                // zero-length file shows a failure toast instead.
                localFilePath.value = path
            }
            else{
                "下载失败".toastFailedMiddle()
            }
        }, error = {
            // download errors are ignored here
        }, isCreate = true)
    }

}
