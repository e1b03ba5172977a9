/*
 * A started service that runs an AMap location client with periodic high-accuracy requests and
 * address lookup. It publishes each result into companion-object fields that other code reads
 * without binding to the service. onCreate promotes the service to the foreground on O and later,
 * onStartCommand creates or restarts the client, and onDestroy clears the shared fields and
 * releases the client.
 */
package com.drarerix.gaode.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.drarerix.gaode.R
import com.drarerix.gaode.utils.GaodeLocUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.TimeUtils

class LocationService : Service() {

    /**
     * Shared state for the whole process. It is written by the listener on each result and reset
     * in onDestroy, and latestLocation is the only field here that can be null.
     */
    companion object {
        @JvmField
        var latestLocation: AMapLocation? = null
        fun getLatestLocation(): AMapLocation? = latestLocation
        var currentAddress: String = ""
        var currentLat = 0.0
        var currentLng = 0.0
    }

    private var mLocationClient: AMapLocationClient? = null

    private var mLocationOption: AMapLocationClientOption? = null

    //异步获取定位结果
    private var mLocationListener = AMapLocationListener {
        // The result is stored even when its errorCode is non-zero, so GaodeLoc.startLoc can see
        // the error and restart the client.
        latestLocation = it
        it?.let { loc ->
            currentAddress = loc.address
            currentLat = loc.latitude
            currentLng = loc.longitude
            if (GaodeLocUtils.isDebug) {
                // The timestamp is followed by a line break, and each '#' in the result's text
                // becomes a newline, giving one field per log line.
                LogUtils.e(TimeUtils.millis2String(loc.time, "yyyy-MM-dd HH:mm:ss \n") + loc.toString().replace("#", "\n"))
            }
        }
    }
    private val channel_id = "gaode_location_service_channel"
    private val notification_id = 99


    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // A service started with startForegroundService must call startForeground soon after.
        // Doing it here covers the first start, since onCreate runs before the first
        // onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
            startForeground(notification_id, createNotification())
        }
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This runs for every start request, so initLocation has to tolerate repeated calls.
        initLocation()
        return super.onStartCommand(intent, flags, startId)
    }


    private fun initLocation() {
        // Only the first call builds the client and options. Because locPeriod is read only here,
        // changing it later takes effect only after the service is destroyed and recreated.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(this)
            mLocationClient?.setLocationListener(mLocationListener)
            mLocationOption = AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                interval = GaodeLocUtils.locPeriod
                isNeedAddress = true
            }
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.startLocation()
        } else {
            // Later calls restart the client only if it has stopped, so repeated starts do not
            // restart a running client.
            if (!mLocationClient!!.isStarted) {
                mLocationClient?.startLocation()
            }
        }
    }

    override fun onDestroy() {
        // The shared fields are cleared so readers do not see a stale fix after the service stops.
        latestLocation = null
        currentAddress = ""
        currentLat = 0.0
        currentLng = 0.0
        mLocationClient?.unRegisterLocationListener(mLocationListener)
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        super.onDestroy()
    }

    private fun createNotificationChannel() {
        // On O and later, creating a channel with an existing id does not make a second channel,
        // so calling this on each onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channel_id, "定位服务通知", NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotification(): Notification {
        return NotificationCompat.Builder(this, channel_id)
            .setContentTitle("定位服务")
            .setContentText("定位服务正在运行中...")
            .setSmallIcon(R.drawable.app_icon)
            .build()
    }
}
