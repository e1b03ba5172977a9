/*
 * Downloads an APK to PgyConstants.APK_DOWNLOAD_PATH through the base class's launch, reporting
 * progress, dialog dismissal and the saved path through LiveData, or posting DOWNLOAD_FAILED with
 * the error message.
 */
package com.drarerix.pgy.update

import androidx.lifecycle.MutableLiveData
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.pgy.PgyConstants
import rxhttp.toDownload
import quanelix.RxHttp

class PgyUpdateViewModel : BaseViewModel() {
    companion object{
        /**
         * Error code posted through postErrorValue when the download throws.
         */
        const val DOWNLOAD_FAILED = 1001
    }
    val isDismissDownloadDialog: MutableLiveData<Boolean> =MutableLiveData()
    val downloadProgress: MutableLiveData<Int> = MutableLiveData()
    val apkPath: MutableLiveData<String> = MutableLiveData()

    fun downloadAPK(downloadURL: String){
        LogUtils.dTag("pgy", " APK_DOWNLOAD_PATH =  ${PgyConstants.APK_DOWNLOAD_PATH}")
        launch (isShowDialog = false, block = {
            val filePath = RxHttp.get(downloadURL)
                .toDownload(PgyConstants.APK_DOWNLOAD_PATH){
                    // Called during the download with the current progress value.
                    downloadProgress.value = it.progress
                }.await()
            isDismissDownloadDialog.value = true
            apkPath.value = filePath
        }, error = {
            postErrorValue(code = DOWNLOAD_FAILED, msg = it.errorMsg)
        })
    }
}
