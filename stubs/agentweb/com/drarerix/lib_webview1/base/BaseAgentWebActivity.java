// Stands in for the web library's BaseAgentWebActivity: builds an AgentWeb into getAgentWebParent() and loads getUrl() (Java, so subclasses may declare getWebView and setTitle with or without nullability)
package com.drarerix.lib_webview1.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drarerix.lib_base.base.BaseActivity;
import com.drarerix.lib_webview1.agentweb.AgentWeb;
import com.drarerix.lib_webview1.agentweb.WebChromeClient;
import com.drarerix.lib_webview1.agentweb.WebViewClient;

public abstract class BaseAgentWebActivity extends BaseActivity {
    protected AgentWeb mAgentWeb;
    private WebView webView;

    protected abstract ViewGroup getAgentWebParent();

    protected abstract String getUrl();

    protected WebView getWebView() {
        if (webView == null) webView = new WebView(this);
        return webView;
    }

    protected WebViewClient getWebViewClient() { return null; }

    protected WebChromeClient getWebChromeClient() { return null; }

    /** Called with each title the page reports. */
    protected void setTitle(WebView view, String title) {}

    /** The layout is set by now and initEvents comes next, so mAgentWeb is ready there. */
    @Override
    public void afterLoadLayout(Bundle savedInstanceState) {
        super.afterLoadLayout(savedInstanceState);
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(getAgentWebParent()).setWebView(getWebView())
                .setWebViewClient(getWebViewClient()).setWebChromeClient(getWebChromeClient())
                .setReceivedTitleCallback(this::setTitle).go(getUrl());
    }

    @Override
    public void onBackPressed() {
        if (mAgentWeb != null && mAgentWeb.back()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null) mAgentWeb.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWeb != null) mAgentWeb.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) mAgentWeb.destroy();
        super.onDestroy();
    }
}
