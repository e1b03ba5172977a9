package com.drarerix.lib_media.media_switch

import androidx.lifecycle.MutableLiveData

import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.PathUtils
import com.drarerix.lib_utils.util.TimeUtils

import rxhttp.toDownload
import quanelix.RxHttp

class DownloadViewModel : BaseViewModel() {
    val downloadSuccessPath = MutableLiveData<String>()
    fun download(mediaItem: MediaItem) {
        val url = mediaItem.url
        val list = url.split("/")
        val fileName = if (list.isNotEmpty()) list.last() else if (mediaItem.itemType == MediaItem.TYPE_IMAGE) TimeUtils.getNowMills()
            .toString() + ".png" else TimeUtils.getNowMills().toString() + ".mp4"
        val localExternalDownloadsPath =
            PathUtils.getExternalDownloadsPath() + "/" + fileName

        LogUtils.e("------------------localExternalDownloadsPath=" + localExternalDownloadsPath + "-------------------------")

        // A non-empty file already at the target path counts as downloaded and is reported without
        // a request. A zero-length file is downloaded again.
        if (FileUtils.isFileExists(localExternalDownloadsPath) && FileUtils.getLength(
                localExternalDownloadsPath
            ) > 0
        ) {
            LogUtils.e("------------------已存在该文件-----------------------")
            downloadSuccessPath.value = localExternalDownloadsPath
            return
        }

        // On success observers get the path returned by the download. On failure they get
        // DOWNLOAD_FAILED through the error value instead, and downloadSuccessPath is left
        // unchanged.
        launch("正在下载...", tryBlock = {
            downloadSuccessPath.value =
                RxHttp.get(mediaItem.url).toDownload(localExternalDownloadsPath) { }
                    .await()
        }, catchBlock = {
            postErrorValue(DOWNLOAD_FAILED, it.getErrorMsg())
            LogUtils.e("------------------下载失败=" + it.getErrorMsg() + "-----------------------")
        })
    }

    companion object {
        const val DOWNLOAD_FAILED = 1003
    }
}
