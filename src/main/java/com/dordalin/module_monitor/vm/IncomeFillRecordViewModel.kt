/*
 * Downloads a ServerFileBean through IncomeFillRecordRepository inside launch and publishes the
 * local path only if the downloaded file exists and is non-empty; otherwise it shows a failure
 * toast.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.rep.IncomeFillRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class IncomeFillRecordViewModel : BaseViewModel() {

    private val rep by lazy { IncomeFillRecordRepository() }

    companion object{
        const val add_success=0
    }


    val localFilePath = MutableLiveData<String>()

    /**
     * 下载后的文件
     */
    fun downloadDocFile(bean: ServerFileBean) {
        // Passes a downloading message together with showDialog = true for the duration of the
        // download.
        launch(
            msg = "正在下载...",
            function = {
                val path=rep.downloadDocFile(bean)
                if(FileUtils.isFileExists(path)&&FileUtils.getLength(path)>0){
                    // A missing or zero-length file never reaches localFilePath, so observers only
                    // ever receive a path with content.
                    localFilePath.value = path
                }else{
                    "下载失败".toastFailedMiddle()
                }
            },
            cancelFunc = {

            },
            showDialog = true
        )
    }

}
