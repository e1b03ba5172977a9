/*
 * Login screen that restores saved credentials and requires agreement to the terms and a device
 * identifier before it passes the credentials to LoginViewModel. initEvents sets the title from
 * the flavour flags, shows environment switching in debug builds, prefills the fields and makes
 * the agreement text clickable. A login tap runs judgeAndLogin. The view model's success state
 * resumes push under an environment-prefixed alias and routes to a module's main screen, while a
 * device-change error shows an explanatory dialog. androidID is shared between login and the
 * identifier dialog and is filled only on a login attempt.
 */
package com.dordalin.app.activity

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dordalin.app.R
import com.dordalin.app.vm.LoginViewModel
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.JumpUtils
import com.dordalin.module_monitor.chat.WebSocketManager
import com.dordalin.module_monitor.widget.PrivatePolicyPop
import com.drarerix.gaode.utils.GaodeLocUtils
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_customview.ClearEditText
import com.drarerix.lib_customview.PasswordEditText
import com.drarerix.lib_push.JPush
import com.drarerix.lib_utils.util.ClipboardUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DeviceUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.interfaces.OnConfirmListener

class LoginActivity: BaseVmActivity<LoginViewModel>() {

    /**
     * Device identifier sent with login and shown by the tvGetAndroidID dialog. It stays empty
     * until judgeAndLogin first fetches it, so tapping tvGetAndroidID before any login attempt
     * only shows a toast.
     */
    private var androidID = ""

    override fun initEvents() {
        // When the policy has already been accepted, coming back to login stops push, resets the
        // WebSocket reconnect count and stops location. On a first run these steps are skipped and
        // the policy popup is shown at the end instead.
        if (UserInfoStore.getIsInitPolicy()) {
            JPush.stopPush(this)
            WebSocketManager.instance.reconnectTimes = 0
            GaodeLocUtils.stopLoc()
        }

        val versionName = AppConstants.appVersionName
        // The version label appends appVersionName in parentheses after a fixed prefix.
        findViewById<TextView>(R.id.tvAppVersionName)?.text = "渝ICP备2024023919号-2A($versionName)"

        // The title follows the first true flag in the order isAll, isMonitor, isAsset; if none is
        // true, the layout's own title stays.
        if (AppConstants.isAll) {
            findViewById<AppCompatTextView>(R.id.tvTitle)?.text = "ACME之家"
        } else if (AppConstants.isMonitor) {
            findViewById<AppCompatTextView>(R.id.tvTitle)?.text = "ACME实时监控系统"
        } else if (AppConstants.isAsset) {
            findViewById<AppCompatTextView>(R.id.tvTitle)?.text = "ACME大件资产系统"
        }


        switchEnv()
        // Stored credentials prefill the form, and the cursor is placed after the last character
        // of the user name. An empty stored value leaves its field as the layout defines it.
        val userName = UserInfoStore.getUserName()
        val password = UserInfoStore.getPassword()
        if (!StringUtils.isEmpty(userName)) {
            findViewById<ClearEditText>(R.id.etUserName)?.setTextString(userName)
            findViewById<ClearEditText>(R.id.etUserName)?.setSelection(userName.length)
        }
        if (!StringUtils.isEmpty(password)) {
            findViewById<PasswordEditText>(R.id.etPassword)?.setTextString(password)
        }

        // Both taps are routed through onSingleClick.
        setOnClickListener(R.id.btnLogin, R.id.tvGetAndroidID)

        setAppPolicy()

        // The policy popup keeps appearing on every visit until UserInfoStore reports the policy
        // initialised; the same flag drives the teardown at the top.
        if (!UserInfoStore.getIsInitPolicy()) {
            PrivatePolicyPop(this).showPopView()
        }

    }

    /**
     * Turns the two bracketed titles inside tvPrivatePolicy's text into clickable spans that open
     * web pages in WebActivity. Each span runs from indexOf(title) to indexOf(title)+6, the six
     * characters of the title including both brackets. For example, a title starting at index 4
     * covers 4 until 10.
     */
    private fun setAppPolicy() {
        val privacyText = findViewById<TextView>(R.id.tvPrivatePolicy)?.text ?: toString()

        val policySpannable = SpannableString(privacyText)
        val userAgreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.jump(
                    this@LoginActivity,
                    "https://www.acme.example/formh5/user-agreement.html"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ColorUtils.getColor(R.color.color_primary)    //设置文字颜色
                ds.isUnderlineText = true      //设置下划线
            }
        }
        // The span end is exclusive, so +6 stops right after the closing bracket.
        val userAgreementIndex = privacyText.indexOf("《用户协议》")

        policySpannable.setSpan(
            userAgreementSpan,
            userAgreementIndex,
            userAgreementIndex + 6,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.jump(
                    this@LoginActivity,
                    "https://www.acme.example/formh5/privacy-policy.html"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ColorUtils.getColor(R.color.color_primary)    //设置文字颜色
                ds.isUnderlineText = true      //设置下划线
            }
        }
        val privacyIndex = privacyText.indexOf("《隐私政策》")

        policySpannable.setSpan(
            privacySpan,
            privacyIndex,
            privacyIndex + 6,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The spannable replaces the plain text. LinkMovementMethod is what passes taps to the
        // spans; without it the links are drawn but do nothing.
        findViewById<TextView>(R.id.tvPrivatePolicy)?.text = policySpannable
        findViewById<TextView>(R.id.tvPrivatePolicy)?.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * In debug builds, shows build info and an environment picker preselected from
     * UserInfoStore.getCurrentEnv (0 local, 1 test, 2 release). Picking a radio button saves its
     * index and rewrites the HttpConstants endpoints and push alias. Other builds only hide
     * llEnvChoose; the other info views keep the visibility the layout gives them.
     */
    private fun switchEnv() {
        if (AppConstants.isDebug) {
            findViewById<LinearLayout>(R.id.llEnvChoose)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvAppBuildTime)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvAppCurrentEnv)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvPackageName)?.visibility = View.VISIBLE

            findViewById<AppCompatTextView>(R.id.tvAppBuildTime)?.text = "2025-10-29 20:23"
            // Shows the base URL in effect when the screen opens; after that, only the radio
            // handler below changes this label.
            findViewById<AppCompatTextView>(R.id.tvAppCurrentEnv)?.text = HttpConstants.base_url
            findViewById<AppCompatTextView>(R.id.tvPackageName)?.text = AppConstants.getPackageName()

            // An index outside 0..2 checks none of the buttons here.
            when (UserInfoStore.getCurrentEnv()) {
                0 -> {
                    findViewById<RadioButton>(R.id.rbEnvLocal)?.isChecked = true
                }

                1 -> {
                    findViewById<RadioButton>(R.id.rbEnvTest)?.isChecked = true
                }

                2 -> {
                    findViewById<RadioButton>(R.id.rbEnvRelease)?.isChecked = true
                }

            }

           // The listener is attached after the preselection above, so restoring the saved
           // environment does not save it again or overwrite HttpConstants.
           findViewById<RadioGroup>(R.id.rgEnvChoose)?.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    // Each branch saves the index that the preselection above maps back to the
                    // same button. It also sets jpush_alias, which onSuccess later uses as the
                    // push alias prefix.
                    R.id.rbEnvLocal -> {
                        UserInfoStore.saveCurrentEnv(0)
                        findViewById<AppCompatTextView>(R.id.tvAppCurrentEnv)?.text =
                            "http://192.168.10.26:8081/"
                        HttpConstants.im_url = "ws://192.168.10.26:8081/websocket?token="
                        HttpConstants.base_url = "http://192.168.10.26:8081/"
                        HttpConstants.jpush_alias = "dev"
                        HttpConstants.h5_base_url = "http://192.168.12.43:80/"
                        HttpConstants.k3_cloud_url = "http://203.0.113.20/k3cloud/"
                    }

                    R.id.rbEnvTest -> {
                        UserInfoStore.saveCurrentEnv(1)
                        findViewById<AppCompatTextView>(R.id.tvAppCurrentEnv)?.text =
                            "http://203.0.113.10:10022/prod-api/"
                        HttpConstants.im_url = "ws://203.0.113.10:10022/websocket?token="
                        HttpConstants.base_url = "http://203.0.113.10:10022/prod-api/"
                        HttpConstants.jpush_alias = "test"
                        HttpConstants.h5_base_url = "http://203.0.113.10:10022/formh5/#/"
                        HttpConstants.k3_cloud_url = "http://203.0.113.20/k3cloud/"
                    }

                    // k3_cloud_url gets the same value in all three branches; only the other
                    // fields differ between environments.
                    R.id.rbEnvRelease -> {
                        UserInfoStore.saveCurrentEnv(2)
                        findViewById<AppCompatTextView>(R.id.tvAppCurrentEnv)?.text =
                            "https://www.acme.example/prod-api/"
                        HttpConstants.im_url = "wss://www.acme.example/websocket?token="
                        HttpConstants.base_url = "https://www.acme.example/prod-api/"
                        HttpConstants.jpush_alias = "prod"
                        HttpConstants.h5_base_url = "https://www.acme.example/formh5/#/"
                        HttpConstants.k3_cloud_url = "http://203.0.113.20/k3cloud/"
                    }
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.llEnvChoose)?.visibility = View.GONE
        }
    }

    /**
     * tvGetAndroidID opens a dialog showing the identifier, whose confirm button copies it to the
     * clipboard and toasts. It depends on judgeAndLogin having filled androidID first.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.btnLogin -> {
                judgeAndLogin()
            }

            R.id.tvGetAndroidID -> {
                if (StringUtils.isEmpty(androidID)) {
                    "暂未获取到本设备唯一识别码".toastTipMiddle()
                    return
                }
                CommonDialogUtils.showConfirmDialog(this,
                    "本设备唯一识别码",
                    androidID,
                    confirmText = "复制",
                    isHideCancel = false,
                    confirmListener = object : OnConfirmListener {
                        override fun onConfirm() {
                            ClipboardUtils.copyText(androidID)
                            "复制成功".toastSuccessMiddle()
                        }
                    })
            }
        }
    }

    /*******************************************************************************************************
     * 判断输入框是否合法
     */
    private fun judgeAndLogin() {
        // isChecked is null when the checkbox view is missing, and that counts as not agreed.
        // Agreement is checked first, so nothing else happens without consent.
        val isChecked = findViewById<CheckBox>(R.id.cbChooseAgree)?.isChecked
        if (isChecked != true) {
            "请先同意用户协议以及隐私政策".toastTipMiddle()
            return
        }

        // The identifier is fetched once and kept in androidID. If DeviceUtils returns empty, this
        // attempt stops with a toast below and the next attempt fetches again.
        if (StringUtils.isEmpty(androidID)) {
            androidID = DeviceUtils.getAndroidID()
        }

        val userName = findViewById<ClearEditText>(R.id.etUserName)?.text?.toString()?.trim()
        val password = findViewById<PasswordEditText>(R.id.etPassword)?.text?.toString()?.trim()


        // The checks after the agreement run in order: identifier, user name, password. The first
        // failure toasts and returns before the view model is called.
        if (StringUtils.isEmpty(androidID)) {
            "暂未获取到本设备唯一识别码，不能登录".toastTipMiddle()
            return
        }

        if (StringUtils.isEmpty(userName)) {
            "请输入登录账号".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(password)) {
            "请输入密码".toastTipMiddle()
            return
        }

        // The outcome returns through onSuccess or onError as view-model state codes.
        mViewModel.login(userName ?: "", password ?: "", androidID)
    }

    /**
     * On LOGIN_SUCCESS, push resumes with alias jpush_alias + "_" + user ID, for example "test_42"
     * for user 42 in the test environment. The module screen then opens and finish removes login,
     * so back does not return here. Other success states do nothing.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == LoginViewModel.LOGIN_SUCCESS) {
            //启动推送功能
            JPush.resumePushAndSetAlias(
                this, true, HttpConstants.jpush_alias + "_" + UserInfoStore.getUserID()
            )
            jump()
            finish()
        }

    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only CODE_CHANGE_DEVICE is handled in this override: a single-button dialog explains the
        // one-device limit and asks the user to pass on the identifier from tvGetAndroidID. Its
        // confirm listener is empty.
        if (errorState == LoginViewModel.CODE_CHANGE_DEVICE) {
            CommonDialogUtils.showConfirmDialog(
                this,
                content = "目前该app仅支持同时登录1台移动设备。若您已更换设备，请复制本设备的唯一识别码，提供给ACME软件中心，再尝试登录。",
                confirmText = "确定",
                isHideCancel = true,
                confirmListener = object : OnConfirmListener {
                    override fun onConfirm() {
                    }
                })
        }
    }

    /**
     * isAll and isMonitor lead to the same screen; isAsset and isLight to their modules' screens.
     */
    private fun jump() {
        // The flags are tested in this order, so the first true one decides the target. If none is
        // true, no screen is opened, while onSuccess still calls finish.
        if (AppConstants.isAll) {
            JumpUtils.jumpToMonitorMainActivity(this)
        } else if (AppConstants.isMonitor) {
            JumpUtils.jumpToMonitorMainActivity(this)
        } else if (AppConstants.isAsset) {
            JumpUtils.jumpToAssetMainActivity(this)
        } else if (AppConstants.isLight()) {
            JumpUtils.jumpToLightMainActivity(this)
        }

    }

    /**
     * White status and navigation bars, together with the dark status-bar font set below, keep the
     * bar icons visible on this white screen.
     */
    override fun getStatusBarBacColor(): Int {
        return R.color.color_white
    }

    override fun getNavigationBarBacColor(): Int {
        return R.color.color_white
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    override fun isStatusBarEnabled(): Boolean {
        return true
    }

    override fun isStatusBarDarkFont(): Boolean {
        return true
    }

    /**
     * No watermark is drawn on the login screen.
     */
    override fun isAddWatermark(): Boolean {
        return  false
    }

    /**
     * Supplies the class that BaseVmActivity uses for mViewModel.
     */
    override fun viewModelClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

}
