// Stand-in for the update-check service SDK: reports the version it is given (giveVersion) against the installed one.
package com.lantevan.pgyersdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lantevan.pgyersdk.callback.CheckoutCallBack
import com.lantevan.pgyersdk.model.CheckSoftModel

object PgyerSDKManager {
    @JvmStatic var mContext: Context? = null
        private set
    @JvmStatic var userData: String? = null
        private set
    private var published: CheckSoftModel? = null

    class Init {
        private var context: Context? = null
        fun setContext(context: Context) = apply { this.context = context }
        fun start() { mContext = context }
    }

    /** Sets the latest version the service publishes; null publishes none. */
    @JvmStatic fun giveVersion(model: CheckSoftModel?) { published = model }

    @JvmStatic fun setUserData(json: String) { userData = json }

    @JvmStatic fun checkVersionUpdate(activity: Activity, callBack: CheckoutCallBack) {
        val started = mContext != null
        val latest = published
        val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: "0"
        Handler(Looper.getMainLooper()).post {
            when {
                !started -> callBack.onFail("SDK not started")
                latest != null && compare(latest.buildVersion ?: "", installed) > 0 -> callBack.onNewVersionExist(latest)
                else -> callBack.onNonentityVersionExist("no new version")
            }
        }
    }

    /** Compares dotted version names part by part as numbers. */
    private fun compare(a: String, b: String): Int {
        val x = a.split(Regex("\\D+")).filter { it.isNotEmpty() }.map { it.toBigInteger() }
        val y = b.split(Regex("\\D+")).filter { it.isNotEmpty() }.map { it.toBigInteger() }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = (x.getOrNull(i) ?: java.math.BigInteger.ZERO).compareTo(y.getOrNull(i) ?: java.math.BigInteger.ZERO)
            if (c != 0) return c
        }
        return 0
    }
}
