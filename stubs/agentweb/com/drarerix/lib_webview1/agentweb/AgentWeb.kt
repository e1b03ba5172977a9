// Stands in for AgentWeb: a WebView put into a parent view, with its settings, JS interfaces, URL loading, history, cache and lifecycle
package com.drarerix.lib_webview1.agentweb

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView

class AgentWeb private constructor(private val webView: WebView) {
    val webCreator = WebCreator(webView)
    val agentWebSettings = AgentWebSettings(webView.settings)
    val jsInterfaceHolder = JsInterfaceHolder(webView)
    val urlLoader = UrlLoader(webView)
    private var destroyed = false

    class WebCreator(val webView: WebView)
    class AgentWebSettings(val webSettings: WebSettings)
    class JsInterfaceHolder(private val webView: WebView) {
        fun addJavaObject(name: String, obj: Any) = apply { webView.addJavascriptInterface(obj, name) }
    }
    class UrlLoader(private val webView: WebView) {
        fun loadUrl(url: String) = webView.loadUrl(url)
    }

    /** Steps back in the page history; false when there is none. */
    fun back(): Boolean = webView.canGoBack().also { if (it) webView.goBack() }

    fun clearWebCache() {
        webView.clearCache(true)
        WebStorage.getInstance().deleteAllData()
    }

    fun onPause() = webView.onPause()
    fun onResume() = webView.onResume()

    fun destroy() {
        if (destroyed) return
        destroyed = true
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    class Builder internal constructor(private val context: Context) {
        private var parent: ViewGroup? = null
        private var webView: WebView? = null
        private var client: WebViewClient? = null
        private var chromeClient: WebChromeClient? = null
        private var titleCallback: ReceivedTitleCallback? = null

        fun setAgentWebParent(parent: ViewGroup) = apply { this.parent = parent }
        fun setWebView(webView: WebView?) = apply { this.webView = webView }
        fun setWebViewClient(client: WebViewClient?) = apply { this.client = client }
        fun setWebChromeClient(client: WebChromeClient?) = apply { chromeClient = client }
        fun setReceivedTitleCallback(callback: ReceivedTitleCallback?) = apply { titleCallback = callback }

        /** Adds the WebView (JavaScript and DOM storage on) to the parent, filling it, and loads url unless it is empty. */
        @SuppressLint("SetJavaScriptEnabled")
        fun go(url: String?): AgentWeb {
            val view = webView ?: WebView(context)
            view.settings.javaScriptEnabled = true
            view.settings.domStorageEnabled = true
            view.webViewClient = client ?: WebViewClient()
            view.webChromeClient = (chromeClient ?: WebChromeClient()).also { it.titleCallback = titleCallback }
            (view.parent as? ViewGroup)?.removeView(view)
            parent?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (!url.isNullOrEmpty()) view.loadUrl(url)
            return AgentWeb(view)
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Builder(context)
    }
}
