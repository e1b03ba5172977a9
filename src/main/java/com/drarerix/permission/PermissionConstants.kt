/*
 * Holds permission-name arrays grouped by feature: legacy storage, media images and video, media
 * audio, foreground location and background location. Callers spread them into permission
 * requests.
 */
package com.drarerix.permission

import android.Manifest

object PermissionConstants {
    val externalStoragePermissions: Array<String> = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
    )
    val mediaVideoPermissions = arrayOf(Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO)
    val audioPermissions = arrayOf<String>(Manifest.permission.READ_MEDIA_AUDIO)
    val normalLocPermissions = arrayOf<String>(
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION"
    )

    /**
     * Kept apart from normalLocPermissions because RxPermissionUtils never shows its settings
     * dialog for a result with this name.
     */
    val backgroundLocPermissions = arrayOf<String>(
        "android.permission.ACCESS_BACKGROUND_LOCATION"
    )
}
