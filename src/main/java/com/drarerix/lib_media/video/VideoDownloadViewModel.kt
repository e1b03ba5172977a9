/*
 * Downloads a video into the app's files directory under video_cache and publishes the saved path
 * through videoPath. A file already cached with non-zero length is reused without a network call.
 * Progress goes to downloadProgress, and failures are posted as DOWNLOAD_FAILED for the dialog to
 * report.
 */
package com.drarerix.lib_media.video

import androidx.lifecycle.MutableLiveData
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.TimeUtils
import rxhttp.toDownload
import quanelix.RxHttp

class VideoDownloadViewModel : BaseViewModel() {


    val downloadProgress = MutableLiveData<Int>()//下载进度

    val videoPath = MutableLiveData<String>()//视频地址
    companion object{
        //视频下载失败的错误码
        const val DOWNLOAD_FAILED = 1002
    }


    fun download(downloadURL: String) {
        // The last path segment becomes the file name, for example ".../media/clip.mp4" gives
        // "clip.mp4".
        val list = downloadURL.split("/")

        val videoName = if (list.isEmpty()) {
            TimeUtils.getNowMills().toString() + ".mp4"
        } else {
            list[list.size - 1]
        }

        val saveVideoPath =
            BaseApplication.thisApplication.filesDir?.absolutePath + "/video_cache/" + videoName


        LogUtils.e("------------------saveVideoPath=${saveVideoPath}-------------------------")
        // A cached hit sets videoPath at once, so the observer saves to the gallery without
        // downloading again.
        if (FileUtils.isFileExists(saveVideoPath) && FileUtils.getLength(saveVideoPath) > 0L) {
            LogUtils.e("------------------已存在该视频-----------------------")
            videoPath.value = saveVideoPath
            return
        }


        launch("正在下载...",false,{
            // The progress callback updates downloadProgress during the transfer. await suspends
            // until the file is written, and its result becomes videoPath.
            videoPath.value =  RxHttp.get(downloadURL).toDownload(
                saveVideoPath
            ){
                downloadProgress.value = it.progress
            }.await()

        }, {

            // The error code lets VideoDialogFragment.onError tell a download failure apart from
            // other errors.
            postErrorValue(DOWNLOAD_FAILED, it.getErrorMsg())

        })


    }

}
