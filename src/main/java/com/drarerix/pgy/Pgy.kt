/*
 * Wraps an update-check SDK for the app. init starts the SDK with the application context.
 * checkVersionUpdate asks the SDK whether a newer build exists and sends each of its three
 * callback outcomes to the loading callbacks, a dialog or toast, and the caller's hooks. A new
 * version opens PgyUpdateDialog through showNewVersionDialog, while "no new version" and failure
 * each end in their own optional hook. setUserData passes user JSON to the SDK only for a
 * logged-in user.
 */
package com.drarerix.pgy

import android.app.Activity
import android.app.Application
import android.content.Context
import com.lantevan.pgyersdk.PgyerSDKManager
import com.lantevan.pgyersdk.callback.CheckoutCallBack
import com.lantevan.pgyersdk.model.CheckSoftModel
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.ActivityUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.pgy.update.PgyUpdateDialog

object Pgy {

    fun init(application: Application) {
        PgyerSDKManager.Init()
                .setContext(application)
                .start()
    }

    /**
     * 版本更新检查
     *
     * @param isShowTipDialog 是否显示提示的对话框（没有新版本时）
     * onStart is another name of showLoading; onComplete and onFinish of hideLoading.
     */
    fun checkVersionUpdate(
        context: Activity,
        isShowTipDialog: Boolean = false,
        isBackgroundDownload: Boolean = false,
        showLoading: (() -> Unit)? = null,
        hideLoading: (() -> Unit)? = null,
        onNoNewVersionExist: (() -> Unit)? = null,
        checkFailed: (() -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
    ) {
        // An explicit showLoading takes priority over onStart. hideLoading falls back to
        // onComplete and then onFinish, so a caller passing only onFinish still gets loading
        // hidden, and at most one of the three runs.
        val showLoading = showLoading ?: onStart
        val hideLoading = hideLoading ?: onComplete ?: onFinish
        // Loading starts before the check, and every callback branch hides it first, so the loader
        // closes whatever the outcome.
        showLoading?.invoke()
        PgyerSDKManager.checkVersionUpdate(context, object : CheckoutCallBack {
            override fun onNewVersionExist(model: CheckSoftModel) {
                LogUtils.dTag("pgy", "================= $model")
                hideLoading?.invoke()
                // onNoNewVersionExist and checkFailed are not called on this path; the update
                // dialog is the only reaction.
                showNewVersionDialog(context, model, isBackgroundDownload)
            }

            override fun onNonentityVersionExist(error: String) {
                hideLoading?.invoke()
                if (isShowTipDialog) {
                    showNoNewVersionDialog(context)
                }
                // The hook runs whether or not the tip dialog was shown.
                onNoNewVersionExist?.invoke()
            }

            override fun onFail(error: String) {
                hideLoading?.invoke()
                if (isShowTipDialog) {
                    "检查更新失败，请稍候重试".toastFailedMiddle()
                }
                checkFailed?.invoke()
            }
        })
    }

    /**
     * 显示新版本更新对话框
     */
    internal fun showNewVersionDialog(
        context: Context, model: CheckSoftModel,
        isBackgroundDownload: Boolean,
    ) {
        if (ActivityUtils.isActivityAlive(context)) {
            val fragment = PgyUpdateDialog.newInstance(model, isBackgroundDownload)
            // The safe cast uses a BaseActivity's fragment manager; any other context passes null
            // to show.
            fragment.show((context as? BaseActivity)?.supportFragmentManager, false)
        }
    }

    /**
     * Shown only when ActivityUtils.isActivityAlive accepts the context, like the new-version
     * dialog.
     */
    internal fun showNoNewVersionDialog(context: Context) {
        if (ActivityUtils.isActivityAlive(context)) {
            CommonDialogUtils.showConfirmDialog(context, message = "当前已是最新版本", isHideCancel = true)
        }
    }

    /**
     * 设置自定义用户信息
     *
     * @param userJson Json格式的用户信息
     */
    fun setUserData(context: Context, isLogin: Boolean, userJson: String) {
        // Both conditions must hold; otherwise the user data is dropped without notice.
        if (ActivityUtils.isActivityAlive(context) && isLogin) {
            PgyerSDKManager.setUserData(userJson)
        }
    }
}
