/*
 * Holds the permission sets that LocPermissionUtils hands out: coarse plus fine location, and
 * background location kept as a separate set for the second round.
 */
package com.drarerix.gaode.utils

import android.Manifest

object LocConstants {

    /**
     * 普通权限
     */
    @JvmField
    val normalLocPermissions: Array<String> = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    )

    fun getNormalLocPermissions(): Array<String> = normalLocPermissions

    /**
     * 后台权限
     */
    val backgroundLocPermissions: Array<String> = arrayOf<String>(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

}
