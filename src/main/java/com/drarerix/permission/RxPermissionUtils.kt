/*
 * Wraps RxPermissions so an activity or a fragment can request permissions with plain callbacks.
 * Both public methods fold their alias parameters into one onRefuse and one guide flag, then call
 * the shared requestPermission. That method skips the request when the app is in the background or
 * the host's fragment manager is destroyed. Each result calls onGranted, or otherwise calls
 * onRefuse after an optional dialog that sends the user to the app's settings.
 */
package com.drarerix.permission

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.drarerix.lib_utils.util.ActivityUtils
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.permission.rxpermission012.RxPermissions

/** onDenied is another name of onRefuse; isShowTip and isMustPermission of isShowGuideDialog. */
object RxPermissionUtils {

    fun requestPermissionInActivity(activity: FragmentActivity, vararg permissions: String,
                                    onGranted: (() -> Unit)? = null,
                                    onRefuse: (() -> Unit)? = null,
                                    isShowGuideDialog: Boolean = true,
                                    onDenied: (() -> Unit)? = null, isShowTip: Boolean? = null, isMustPermission: Boolean? = null) {
        // Any refuse callback forces the flag to false, so callers that handle refusal never see
        // the settings dialog. Example: with no callback, isShowTip null and isMustPermission
        // false, the flag is false even if isShowGuideDialog is true.
        val onRefuse = onRefuse ?: onDenied
        requestPermission(activity,null,*permissions, onGranted = onGranted, onRefuse = onRefuse,
            isShowGuideDialog = if(onRefuse!=null) false else isShowTip ?: isMustPermission ?: isShowGuideDialog)
    }
    fun requestPermissionInFragment( fragment: Fragment, vararg permissions: String,
                                     onGranted: (() -> Unit)?=null,
                                     onRefuse: (() -> Unit)? =null,
                                     isShowGuideDialog: Boolean = true,
                                     onDenied: (() -> Unit)? = null, isShowTip: Boolean? = null, isMustPermission: Boolean? = null) {
        val onRefuse = onRefuse ?: onDenied
        requestPermission(null,fragment,*permissions,onGranted = onGranted, onRefuse = onRefuse,
            isShowGuideDialog = if(onRefuse!=null) false else isShowTip ?: isMustPermission ?: isShowGuideDialog)
    }

     /**
      * Exactly one of activity or fragment is expected; when activity is null, fragment is
      * force-unwrapped. On the early returns nothing is requested and no callback runs.
      */
     private fun requestPermission(activity: FragmentActivity?=null,fragment: Fragment?=null, vararg permissions: String,
                          onGranted: (() -> Unit)?=null,
                          onRefuse: (() -> Unit)? =null,
                          isShowGuideDialog: Boolean
    ) {
        if(!AppUtils.isAppForeground()){
            return
        }

        if(activity!=null&&activity.supportFragmentManager.isDestroyed){
            return
        }else if(fragment!=null&&fragment.childFragmentManager.isDestroyed){
            return
        }
        val rxPermissions = if(activity!=null)
            RxPermissions(activity)
        else
            RxPermissions(fragment!!)
        // The rationale branch and the else branch act the same. Both show the dialog when allowed
        // and then call onRefuse, so a denial that may be asked again is handled like a permanent
        // one.
        rxPermissions.requestEachCombined(*permissions).subscribe { permission ->
            when {
                permission.granted -> {
                    onGranted?.invoke()
                }
                permission.shouldShowRequestPermissionRationale -> {
                    if(permission.name != ACCESS_BACKGROUND_LOCATION&&isShowGuideDialog) {
                        showOpenSettingsDialog()
                    }
                    onRefuse?.invoke()
                }
                else -> {
                    if(permission.name != ACCESS_BACKGROUND_LOCATION&&isShowGuideDialog) {
                        showOpenSettingsDialog()
                    }
                    onRefuse?.invoke()
                }
            }
        }
    }

    private const val ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION"

    /**
     * Attaches to the current top activity and cannot be cancelled by back or an outside tap. The
     * negative button only closes the dialog; the positive one opens this app's details settings
     * page.
     */
    private fun showOpenSettingsDialog() {
        AlertDialog.Builder(ActivityUtils.getTopActivity())
            .setTitle("提示")
            .setMessage("由于安卓系统限制，请您手动开启本软件需要的所有权限，从而保障此软件能正常运行。")
            .setCancelable(false)
            .setNegativeButton("下次再说") { _,_ -> }
            .setPositiveButton("立即设置") { _,_ -> AppUtils.launchAppDetailsSettings() }
            .show()
    }

}
