/*
 * Centered consent popup for the user agreement and privacy policy. onCreate turns two titled
 * passages in the layout text into tappable links that open web pages, and wires the two buttons.
 * Declining dismisses the popup and exits the app; accepting runs the application's policy setup
 * and stores the accepted flag. showPopView shows the popup so that outside taps and the back key
 * cannot close it, leaving the buttons as the way out.
 */
package com.dordalin.module_monitor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.app.OproApp
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation

/**
 * 隐私政策提示
 */
@SuppressLint("ViewConstructor")
class PrivatePolicyPop(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_private_and_policy_layout
    }

    override fun onCreate() {
        // 处理协议链接的拼接和点击
        val policyText: CharSequence =
            findViewById<TextView>(R.id.tvPrivatePolicy)?.text ?: this.toString()
        val policySpanned: SpannableString =
            SpannableString(policyText)
        val userAgreementClickItem = object : ClickableSpan() {
            override fun onClick(widget: View) {
                UserInfoStore.getCurrentEnv()
                WebActivity.jump(context, "http://203.0.113.10:10022/formh5/user-agreement.html")
            }

            // Links are drawn in the primary colour with an underline, overriding the default link
            // style.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ColorUtils.getColor(R.color.color_primary) // 设置文字颜色
                ds.isUnderlineText = true // 设置下划线
            }
        }
        // The span starts at the title's first index and covers 14 characters. indexOf returns -1
        // when the title is absent, so the layout text needs both titles present.
        val userAgreementIndex = policyText.indexOf("《万普隆之家客户端用户协议》")
        policySpanned.setSpan(userAgreementClickItem, userAgreementIndex, userAgreementIndex + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privacyCompactClickItem = object : ClickableSpan() {
            override fun onClick(widget: View) {
                UserInfoStore.getCurrentEnv()
                WebActivity.jump(context, "http://203.0.113.10:10022/formh5/privacy-policy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ColorUtils.getColor(R.color.color_primary) // 设置文字颜色
                ds.isUnderlineText = true // 设置下划线
            }
        }
        val privacyIndex = policyText.indexOf("《万普隆之家客户端隐私政策》")
        policySpanned.setSpan(privacyCompactClickItem, privacyIndex, privacyIndex + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The spanned copy replaces the plain text, and LinkMovementMethod is what lets the
        // ClickableSpans receive taps.
        findViewById<TextView>(R.id.tvPrivatePolicy)?.text = policySpanned
        findViewById<TextView>(R.id.tvPrivatePolicy)?.movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.tvNegative)?.setOnClickListener {
            dismiss()
            AppUtils.exitApp()
        }

        // initPolicy runs only when the application object is an OproApp, but the accepted flag is
        // saved in every case.
        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            (BaseApplication.getThisApplication() as? OproApp)?.initPolicy()
            UserInfoStore.saveIsInitPolicy(true)
            dismiss()
        }
    }

    /**
     * 弹窗显示
     */
    fun showPopView() {
        XPopup.Builder(context).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).dismissOnTouchOutside(false)
            .dismissOnBackPressed(false).asCustom(this).show()
    }

}
