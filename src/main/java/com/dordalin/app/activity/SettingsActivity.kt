/*
 * Builds the settings screen and handles its actions. initEvents sets row visibility and labels
 * from AppConstants and UserInfoStore, then registers the clickable ids. onSingleClick sends each
 * id to a screen jump, a web page, an update check or a confirm dialog. Language switching and
 * logout happen only after their dialog is confirmed. Logout empties the stored user data and the
 * shared monitor lists, closes the socket and notifications, then hands over to the login screen.
 */
package com.dordalin.app.activity

import android.view.View
import android.widget.TextView
import com.dordalin.app.R
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.app.OproApp
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.JumpUtils
import com.dordalin.module_monitor.chat.WebSocketManager
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.widget.DownloadQrCodePop
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_customview.SettingBar
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.lib_utils.util.NotificationUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.interfaces.OnConfirmListener
import com.drarerix.pgy.Pgy

/**
 * Description： 设置页面
 */

class SettingsActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.main_settings_activity


    override fun initEvents() {
        // systemType is a shared global, so clearing it here holds for the whole process, not just
        // this screen.
        AppConstants.systemType = ""
        //(开关)扫码下载
        if (AppConstants.isAll) {
            // The QR-code download row shows only when the isAll flag is set.
            findViewById<SettingBar?>(R.id.sbQrCode)?.setVisibility(View.VISIBLE)
        } else {
            findViewById<SettingBar?>(R.id.sbQrCode)?.setVisibility(View.GONE)
        }
        //显示是哪个环境
        when (UserInfoStore.getCurrentEnv()){
            0 -> {//本地环境
                findViewById<TextView?>(R.id.tvApkBuildTime)?.setVisibility(View.VISIBLE)
                findViewById<TextView?>(R.id.tvApkBuildTime)?.text = "本地环境生成时间：2025-10-29 20:23"

            }
            1 -> {//测试环境
                findViewById<TextView?>(R.id.tvApkBuildTime)?.setVisibility(View.VISIBLE)
                findViewById<TextView?>(R.id.tvApkBuildTime)?.text = "测试环境生成时间：2025-10-29 20:23"

            }
            else -> {//正式环境
                if (AppConstants.isDebug) {
                    findViewById<TextView?>(R.id.tvApkBuildTime)?.setVisibility(View.VISIBLE)
                    findViewById<TextView?>(R.id.tvApkBuildTime)?.text = "正式环境生成时间：2025-10-29 20:23"
                } else {

                    findViewById<TextView?>(R.id.tvApkBuildTime)?.setVisibility(View.GONE)
                }
            }
        }
        //检查更新
        findViewById<SettingBar?>(R.id.sbCheckUpdate)?.setLeftText("检查更新（${AppConstants.appVersionName}）")
        //语言切换
        if (UserInfoStore.getIsChinese()) {
            findViewById<SettingBar?>(R.id.sbChangeLanguage)?.setRightText("英文")
        } else {
            findViewById<SettingBar?>(R.id.sbChangeLanguage)?.setRightText("english")
        }


        //(开关)显示测试tips页面
        if (UserInfoStore.getNickName() == "测试用户" && UserInfoStore.getPassword() == "PASSWORD_PLACEHOLDER"){
            findViewById<SettingBar?>(R.id.sbTest)?.setVisibility(View.VISIBLE)
        } else {
            findViewById<SettingBar?>(R.id.sbTest)?.setVisibility(View.GONE)
        }
        // sbTest is registered even when hidden, but a GONE view cannot be tapped, so its handler
        // runs only when the row is visible.
        setOnClickListener(
            intArrayOf(
                R.id.sbChangePassword,
                R.id.sbCheckUpdate,
                R.id.sbAboutUs,
                R.id.tvExitLogin,
                R.id.sbNotificationPermission,
                R.id.sbUpdateLog,
                R.id.sbQrCode,
                R.id.sbChangeLanguage,
                R.id.sbUserAgent,
                R.id.sbPrivatePolicy,
                R.id.sbTest,
            )
        )
    }

    override fun onSingleClick(view: View) {
        // There is no else branch, so an id that is not matched here is ignored.
        when (view.id) {
            R.id.sbTest -> {
                openTestActivity()
            }
            R.id.sbChangePassword -> {//修改密码
                JumpUtils.jumpToChangePassActivity(this)
            }
            R.id.sbNotificationPermission -> {
                // Only the confirm button opens the system notification settings; the other button
                // just closes the dialog.
                CommonDialogUtils.showConfirmDialog(this@SettingsActivity,
                    "提示",
                    "为了能及时收到报警推送、聊天消息等通知，请在通知管理里打开相关权限（通知开关、桌面图标角标权限、锁屏通知、置顶通知、横幅通知、铃声和振动权限、将通知设为重要等）",
                    "下次再说",
                    "去设置",
                    confirmListener = OnConfirmListener {
                        AppUtils.openNotificationSettings(this@SettingsActivity)
                    }
                )
            }
            R.id.sbQrCode -> {
                DownloadQrCodePop(this).showPopView()
            }
            R.id.sbAboutUs -> {//关于我们
                JumpUtils.jumpToAboutUsActivity(this)
            }
            R.id.sbChangeLanguage -> {//语言切换
                // The two branches differ only in the prompt text. Either confirm calls
                // switchLanguage, which flips the flag no matter which branch was shown.
                if (UserInfoStore.getIsChinese()){
                    CommonDialogUtils.showConfirmDialog(this@SettingsActivity,
                        "提示",
                        "切换成英文版本，该app将会重启，确认此操作？",
                        confirmListener = OnConfirmListener { switchLanguage() }
                    )
                } else {
                    CommonDialogUtils.showConfirmDialog(this@SettingsActivity,
                        "提示",
                        "切换成中文版本，该app将会重启，确认此操作？",
                        confirmListener = OnConfirmListener { switchLanguage() }
                    )
                }

            }
            R.id.sbUserAgent -> {//用户协议
                // The user agreement and the privacy policy open as hosted pages inside
                // WebActivity, not in an external browser.
                WebActivity.jump(this, "https://www.app.example/formh5/user-agreement.html")
            }
            R.id.sbPrivatePolicy -> {//隐私政策
                WebActivity.jump(this, "https://www.app.example/formh5/privacy-policy.html")
            }
            R.id.sbUpdateLog -> {//业务更新日志
                UpdateLogActivity.jump(this)
            }
            R.id.sbCheckUpdate -> {
                // The loading view shown in onStart stays up until Pgy calls onComplete.
                Pgy.checkVersionUpdate(
                    this,
                    true,
                    onStart = {
                        showLoading("正在检查更新...")
                    }, onComplete = {
                        hideLoading()
                    },
                )
            }
            R.id.tvExitLogin -> {//退出登录
                // Logout runs only from the confirm button, so dismissing the dialog keeps the
                // session.
                CommonDialogUtils.showConfirmDialog(this@SettingsActivity,
                    "提示",
                    "确定要退出登录？",
                    confirmListener = OnConfirmListener {
                        loginOutOfOperation()
                    }
                )
            }

        }
    }


    /**
     * The stored user info and the in-memory monitor and chat lists are emptied, so the next login
     * starts with empty caches.
     */
    private fun loginOutOfOperation() {
        UserInfoStore.clearUserInfo()
        MonitorChatConstants.techList.clear()
        MonitorChatConstants.deviceList.clear()
        MonitorChatConstants.orderTypeList.clear()
        MonitorChatConstants.deptOrderTypeList.clear()
        MonitorChatConstants.importanceList.clear()
        MonitorChatConstants.deptImportanceList.clear()
        MonitorConstants.newAllWellList.clear()
        MonitorChatConstants.proList.clear()
        MonitorChatConstants.allBlockList.clear()
        // The socket is closed and the app view model's socket messages are reset. The safe cast
        // skips the reset when the application is not an OproApp.
        WebSocketManager.getInstance().disconnectWebSocket()
        (BaseApplication.getThisApplication() as? OproApp)?.appViewModel?.resetSocketMessage()
        NotificationUtils.cancelAll()
        // ActivityManager closes activities and is passed this class. This screen then starts
        // login and finishes itself last, so it still has a live context when it launches
        // LoginActivity.
        ActivityManager.getInstance().finishAllActivities(SettingsActivity::class.java)
        JumpUtils.jumpToLoginActivity(this)
        finish()
    }

    private fun switchLanguage() {
        // The flipped flag is saved before the relaunch, so the restarted app reads the new
        // language.
        UserInfoStore.saveIsChinese(!UserInfoStore.getIsChinese())
        AppUtils.relaunchApp()
    }

    private fun openTestActivity() {
        startActivity(TestActivity::class.java)
    }


}
