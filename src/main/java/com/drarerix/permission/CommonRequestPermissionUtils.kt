/*
 * Chooses the media-read permissions that fit the device's Android version and passes them to
 * RxPermissionUtils for an activity or a fragment. The callbacks and the guide flag pass through
 * unchanged, so the rules for callbacks and dialogs are those of RxPermissionUtils.
 */
package com.drarerix.permission

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.drarerix.lib_utils.util.DeviceUtils

object CommonRequestPermissionUtils {

    fun requestImageVideoPermissionInActivity(
        activity: FragmentActivity,
        onGranted: (() -> Unit)? = null,
        onRefuse: (() -> Unit)? = null,
        isShowGuideDialog: Boolean = true
    ) {
        // API 33 is Android 13, which split storage access into per-media permissions. On API 32
        // this asks for WRITE_ and READ_EXTERNAL_STORAGE; on API 33 and above it asks for
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO.
        if(DeviceUtils.getSDKVersionCode() < 33){
            RxPermissionUtils.requestPermissionInActivity(activity,*PermissionConstants.externalStoragePermissions,onGranted = onGranted,onRefuse = onRefuse,isShowGuideDialog = isShowGuideDialog)
        }else{
            RxPermissionUtils.requestPermissionInActivity(activity,*PermissionConstants.mediaVideoPermissions,onGranted = onGranted,onRefuse = onRefuse,isShowGuideDialog = isShowGuideDialog)
        }
    }

    fun requestImageVideoPermissionInFragment(
        fragment: Fragment,
        onGranted: (() -> Unit)? = null,
        onRefuse: (() -> Unit)? = null,
        isShowGuideDialog: Boolean = true
    ) {
        if(DeviceUtils.getSDKVersionCode() < 33){
            RxPermissionUtils.requestPermissionInFragment(fragment,*PermissionConstants.externalStoragePermissions,onGranted = onGranted,onRefuse = onRefuse,isShowGuideDialog = isShowGuideDialog)
        }else{
            RxPermissionUtils.requestPermissionInFragment(fragment,*PermissionConstants.mediaVideoPermissions,onGranted = onGranted,onRefuse = onRefuse,isShowGuideDialog = isShowGuideDialog)
        }
    }

}
