// Stand-in for the AMap location client: a device that reports the position it is given (givePosition).
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class AMapLocationClient(context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<AMapLocationListener>()
    private var option = AMapLocationClientOption()
    var isStarted = false
        private set

    private val tick = object : Runnable {
        override fun run() {
            if (!isStarted) return
            // Each fix reads only the need-address flag and, below, the interval. locationMode is
            // ignored, and the position is whatever givePosition set. AMap's client instead uses
            // the mode to pick GPS, network or both to find the device.
            val fix = currentFix(option.isNeedAddress)
            listeners.toList().forEach { it.onLocationChanged(fix) }
            if (isStarted) handler.postDelayed(this, option.interval.coerceAtLeast(1000L))
        }
    }

    fun setLocationListener(listener: AMapLocationListener) { if (listener !in listeners) listeners.add(listener) }

    fun unRegisterLocationListener(listener: AMapLocationListener) { listeners.remove(listener) }

    fun setLocationOption(option: AMapLocationClientOption?) { if (option != null) this.option = option }

    fun startLocation() {
        if (isStarted) return
        isStarted = true
        handler.post(tick)
    }

    fun stopLocation() {
        isStarted = false
        handler.removeCallbacks(tick)
    }

    fun onDestroy() {
        stopLocation()
        listeners.clear()
    }

    companion object {
        private var privacyShown = false
        private var privacyAgreed = false
        private var position: Triple<Double, Double, String>? = null

        @JvmStatic fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) { privacyShown = isContains && isShow }

        @JvmStatic fun updatePrivacyAgree(context: Context, isAgree: Boolean) { privacyAgreed = isAgree }

        /** Sets where the device is; later fixes report it. */
        @JvmStatic fun givePosition(lat: Double, lng: Double, address: String) { position = Triple(lat, lng, address) }

        /** The device loses its position; later fixes fail. */
        @JvmStatic fun clearPosition() { position = null }

        private fun currentFix(needAddress: Boolean): AMapLocation {
            val fix = AMapLocation("lbs")
            fix.time = System.currentTimeMillis()
            val pos = position
            when {
                !privacyShown || !privacyAgreed -> { fix.errorCode = 1; fix.errorInfo = "privacy not agreed" }
                pos == null -> { fix.errorCode = 2; fix.errorInfo = "no position" }
                else -> {
                    fix.latitude = pos.first
                    fix.longitude = pos.second
                    if (needAddress) fix.address = pos.third
                }
            }
            return fix
        }
    }
}
