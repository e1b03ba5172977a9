/*
 * Hosts a WebFragment for a given URL and optional title, and sends the back button through the
 * web view's page history first.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_webview1.web.WebFragment

import kotlin.jvm.JvmStatic

/**
 * 学习中心
 */
class StudyWebActivity : BaseActivity() {

    private var webTitle = ""
    private var webUrl = ""
    private var webFragment: WebFragment? = null

    companion object {

        private const val WEB_URL = "web_url"
        private const val WEB_TITLE = "web_title"

        @JvmStatic
        fun jump(context: Context, webUrl: String, webTitle: String) {
            val intent = Intent(context, StudyWebActivity::class.java)
            intent.putExtra(WEB_URL, webUrl)
            intent.putExtra(WEB_TITLE, webTitle)
            context.startActivity(intent)
        }

        /**
         * This overload sends no title, so webTitle stays empty.
         */
        @JvmStatic
        fun jump(context: Context, webUrl: String) {
            val intent = Intent(context, StudyWebActivity::class.java)
            intent.putExtra(WEB_URL, webUrl)
            context.startActivity(intent)
        }
    }

    override fun initEvents() {
        // Sets AppConstants.systemType each time this screen starts, before the fragment is built.
        AppConstants.systemType = "6"
        webTitle = intent?.getStringExtra(WEB_TITLE) ?: ""
        webUrl = intent?.getStringExtra(WEB_URL) ?: ""
        LogUtils.e("---web url = $webUrl-------------------")
        webFragment = WebFragment.newInstance(webUrl, webTitle)
        // The fragment is added synchronously with state loss allowed, so it is attached by the
        // time initEvents returns; the elvis return skips the transaction if no fragment was made.
        supportFragmentManager.beginTransaction().add(R.id.rootLayout, webFragment ?: return)
            .commitNowAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Any null along the fragment, agentWeb, webCreator chain falls through to the normal back
        // behaviour.
        val webWrapper = webFragment?.agentWeb?.webCreator?.webView
        // Back steps through page history one entry at a time and closes the activity only when
        // the web view can't go back.
        if (webWrapper != null && webWrapper.canGoBack()) {
            webWrapper.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun getLayoutResId(): Int = R.layout.main_activity_study_web

}
