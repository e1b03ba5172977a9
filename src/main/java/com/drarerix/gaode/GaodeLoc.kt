/*
 * Starts and stops the location service, and only starts it while the app is in the foreground. A
 * start is skipped when a running service already holds a fix whose errorCode is 0. On Android O
 * and later it uses startForegroundService, which pairs with the startForeground call in the
 * service's onCreate.
 */
package com.drarerix.gaode

import android.content.Intent
import android.os.Build
import com.drarerix.gaode.service.LocationService
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.lib_utils.util.ServiceUtils
import com.drarerix.lib_utils.util.Utils

object GaodeLoc {
    /**
     * 开始进行定位
     */
    @Synchronized
    fun startLoc() {
        if (!AppUtils.isAppForeground())
            return
        // A running service with no fix, or with an error result, is started again, which makes
        // onStartCommand run initLocation once more.
        if (ServiceUtils.isServiceRunning(LocationService::class.java.name)) {
            if (LocationService.latestLocation != null && LocationService.latestLocation?.errorCode == 0)
                return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utils.getApp()?.startForegroundService(Intent(Utils.getApp(), LocationService::class.java))
        } else {
            Utils.getApp()?.startService(Intent(Utils.getApp(), LocationService::class.java))
        }

    }

    internal fun stopLoc() {
        if (ServiceUtils.isServiceRunning(LocationService::class.java.name)) {
            Utils.getApp()?.stopService(Intent(Utils.getApp(), LocationService::class.java))
        }
    }
}
