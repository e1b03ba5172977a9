/*
 * Mirrors a download as one ongoing notification: onStart registers a low-importance channel on
 * Android 8 and later, then posts 0%; onProgress reposts it with the whole percent; onFinish
 * cancels it. The builder and the fixed id are reused, so each post replaces the last one and
 * alerts only once.
 */
package com.drarerix.pgy

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/** Shows the background APK download's progress in a notification, removed when it finishes. */
class NotificationDownloadListener(private val context: Context) : DownloadListener {
    private val manager = NotificationManagerCompat.from(context)
    private val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.stat_sys_download)
        .setContentTitle("正在下载新版本")
        .setOnlyAlertOnce(true)
        .setOngoing(true)

    override fun onStart() {
        // A channel has to exist before posting on Android 8 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW))
        }
        show(0)
    }

    /**
     * toInt truncates, so 42.9 shows as 42%; the value is read against a maximum of 100.
     */
    override fun onProgress(progress: Float) = show(progress.toInt())

    override fun onFinish() = manager.cancel(NOTIFICATION_ID)

    private fun show(percent: Int) {
        // Without the notification permission nothing is shown; the download goes on.
        if (manager.areNotificationsEnabled()) {
            manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, false).setContentText("$percent%").build())
        }
    }

    private companion object {
        const val CHANNEL_ID = "pgy_download"
        const val NOTIFICATION_ID = 0x5047
    }
}
