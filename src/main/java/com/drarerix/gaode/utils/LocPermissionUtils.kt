/*
 * Chooses which permission set each request round uses, and checks whether the foreground location
 * permissions are held.
 */
package com.drarerix.gaode.utils

import android.os.Build
import com.drarerix.lib_utils.util.PermissionUtils

object LocPermissionUtils {
    /**
     * 获取定位权限
     */
    internal fun getLocPermission(times: Times = Times.FIRST): Array<String> {
        // For example, below Q both rounds return the normal set. On Q and later with
        // isBackgroundLoc true, FIRST returns the normal set and SECOND returns only
        // ACCESS_BACKGROUND_LOCATION.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LocConstants.normalLocPermissions
        } else if (GaodeLocUtils.isBackgroundLoc) {
            if (times == Times.FIRST) {
                LocConstants.normalLocPermissions
            } else {
                LocConstants.backgroundLocPermissions
            }
        } else {
            LocConstants.normalLocPermissions
        }
    }

    internal fun isLocPermissionGranted(): Boolean {
        // Background permission is not checked here, so this returns true even without it.
        return PermissionUtils.isGranted(*LocConstants.normalLocPermissions)
    }

    enum class Times {
        FIRST,SECOND
    }
}
