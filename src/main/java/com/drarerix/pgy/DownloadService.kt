/*
 * Downloads an APK from the URL in the start intent, installs it, and reports to a notification
 * listener along the way. onCreate starts the notification before any command arrives.
 * onStartCommand runs the download and stops the service on success, on failure or when the URL is
 * missing. onDestroy finishes the notification and disposes any download still running.
 */
package com.drarerix.pgy

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.lib_utils.util.StringUtils

import io.reactivex.rxjava3.disposables.Disposable

import quanelix.RxHttp

class DownloadService: Service() {
    companion object{
        const val DOWNLOAD_URL = "download_url"
    }
    private var notificationListener: NotificationDownloadListener ?= null
    private var disposable: Disposable?=null

    override fun onCreate() {
        super.onCreate()
        notificationListener = NotificationDownloadListener(this)
        notificationListener!!.onStart()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra counts as empty: the service shows a failure toast and
        // stops without downloading.
        val downloadUrl = intent?.getStringExtra(DOWNLOAD_URL)
        if(StringUtils.isEmpty(downloadUrl)){
            "暂无下载地址，下载失败".toastFailedMiddle()
            stopSelf()
        }else{
            disposable = RxHttp.get(downloadUrl!!)
                .asDownload(PgyConstants.APK_DOWNLOAD_PATH){//apk存储的路径
                    // Progress is passed on as the download's progress value converted to Float,
                    // without rescaling here.
                    notificationListener?.onProgress(it.progress.toFloat())
                }
                .subscribe({
                    notificationListener?.onFinish()
                    // Installs from the emitted result only when it is non-empty; the service
                    // stops either way.
                    if (!StringUtils.isEmpty(it)) {
                        AppUtils.installApp(it)
                    }
                    stopSelf()
                },{
                    it.getErrorMsg().toastFailedMiddle()
                    stopSelf()
                })
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        notificationListener?.onFinish()
        // Disposing cancels a download that is still running when the service is destroyed before
        // it completes.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        super.onDestroy()
    }
}
