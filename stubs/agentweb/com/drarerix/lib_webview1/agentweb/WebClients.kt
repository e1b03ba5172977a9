// Stands in for AgentWeb's WebViewClient and WebChromeClient bases: the android.webkit clients, the chrome one also reporting page titles
package com.drarerix.lib_webview1.agentweb

import android.webkit.WebView

open class WebViewClient : android.webkit.WebViewClient()

open class WebChromeClient : android.webkit.WebChromeClient() {
    internal var titleCallback: ReceivedTitleCallback? = null

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        titleCallback?.onReceivedTitle(view, title)
    }
}

fun interface ReceivedTitleCallback { fun onReceivedTitle(view: WebView?, title: String?) }
