/*
 * Public entry point for location. init stores settings that LocationService and
 * LocPermissionUtils read later, and marks privacy consent as shown and accepted in the AMap SDK.
 * The request methods ask for permissions, in two rounds when background location is enabled, and
 * can start location once the permissions are granted. Call init before requesting, because the
 * stored settings are read when permissions are requested and when the service starts.
 */
package com.drarerix.gaode.utils

import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocationClient
import com.drarerix.gaode.GaodeLoc
import com.drarerix.lib_utils.util.Utils
import com.drarerix.permission.RxPermissionUtils

object GaodeLocUtils {
    var isBackgroundLoc: Boolean = false
    var locPeriod: Long = 3 * 1000
    var isDebug: Boolean = false

    /**
     * 需要先同意隐私权限和用户协议才能使用定位
     * 允许后台定位会额外申请一个权限
     */
    fun init(isBackgroundLoc: Boolean = false, locPeriod: Long = 3 * 1000, isDebug: Boolean = false) {
        GaodeLocUtils.isBackgroundLoc = isBackgroundLoc
        GaodeLocUtils.locPeriod = locPeriod
        GaodeLocUtils.isDebug = isDebug
        // Both calls pass true, so from this point the SDK treats its privacy notice as shown and
        // agreed.
        AMapLocationClient.updatePrivacyShow(Utils.getApp(), true, true)
        AMapLocationClient.updatePrivacyAgree(Utils.getApp(), true)
    }

    fun requestLocPermission(activity: FragmentActivity, onGranted: (() -> Unit)? = null, onRefuse: (() -> Unit)? = null, isShowGuideDialog: Boolean = true) {
        if (!isBackgroundLoc) {
            RxPermissionUtils.requestPermissionInActivity(activity, *LocPermissionUtils.getLocPermission(), onGranted = onGranted, onRefuse = onRefuse, isShowGuideDialog = isShowGuideDialog)
        } else {
            // The background round is asked only after the first round is granted, and a refusal
            // in either round calls onRefuse. Below Q, the second round asks for the normal set
            // again.
            RxPermissionUtils.requestPermissionInActivity(activity, *LocPermissionUtils.getLocPermission(LocPermissionUtils.Times.FIRST), onGranted = {
                RxPermissionUtils.requestPermissionInActivity(activity, *LocPermissionUtils.getLocPermission(LocPermissionUtils.Times.SECOND), onGranted = onGranted, onRefuse = onRefuse, isShowGuideDialog = isShowGuideDialog)
            }, onRefuse = onRefuse, isShowGuideDialog = isShowGuideDialog)
        }
    }

    fun requestLocPermissionAndLoc(activity: FragmentActivity, onRefuse: (() -> Unit)? = null, isShowGuideDialog: Boolean = true) {
        if (!isBackgroundLoc) {
            RxPermissionUtils.requestPermissionInActivity(activity, *LocPermissionUtils.getLocPermission(), onGranted = {
                GaodeLoc.startLoc()
            }, onRefuse = onRefuse, isShowGuideDialog = isShowGuideDialog)
        } else {
            // Same two-round chain as requestLocPermission, but it ends by starting location
            // instead of calling a caller's callback.
            RxPermissionUtils.requestPermissionInActivity(activity, *LocPermissionUtils.getLocPermission(LocPermissionUtils.Times.FIRST), onGranted = {
                RxPermissionUtils.requestPermissionInActivity(activity, *LocPermissionUtils.getLocPermission(LocPermissionUtils.Times.SECOND), onGranted = {
                    GaodeLoc.startLoc()
                }, onRefuse = onRefuse, isShowGuideDialog = isShowGuideDialog)
            }, onRefuse = onRefuse, isShowGuideDialog = isShowGuideDialog)
        }
    }

    fun judgeLocPermissionAndLoc() {
        // Checks only the coarse and fine permissions, never prompts the user, and does nothing if
        // they are missing.
        if (LocPermissionUtils.isLocPermissionGranted()) {
            GaodeLoc.startLoc()
        }
    }

    /**
     * The public way to stop location, since GaodeLoc.stopLoc is internal.
     */
    fun stopLoc() {
        GaodeLoc.stopLoc()
    }


}
