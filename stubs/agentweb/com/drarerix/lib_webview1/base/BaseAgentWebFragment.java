// Stands in for the web library's BaseAgentWebFragment: builds an AgentWeb into getAgentWebParent() and loads getUrl() before initEvents runs (Java, like BaseAgentWebActivity)
package com.drarerix.lib_webview1.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarerix.lib_base.base.BaseFragment;
import com.drarerix.lib_webview1.agentweb.AgentWeb;
import com.drarerix.lib_webview1.agentweb.WebChromeClient;
import com.drarerix.lib_webview1.agentweb.WebViewClient;

public abstract class BaseAgentWebFragment extends BaseFragment {
    protected AgentWeb mAgentWeb;

    protected abstract ViewGroup getAgentWebParent();

    protected abstract String getUrl();

    protected WebView getWebView() { return null; }

    protected WebViewClient getWebViewClient() { return null; }

    protected WebChromeClient getWebChromeClient() { return null; }

    /** Called with each (non-null) title the page reports. */
    protected void setTitle(WebView view, String title) {}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mAgentWeb = AgentWeb.with(requireContext()).setAgentWebParent(getAgentWebParent()).setWebView(getWebView())
                .setWebViewClient(getWebViewClient()).setWebChromeClient(getWebChromeClient())
                .setReceivedTitleCallback((v, t) -> { if (v != null && t != null) setTitle(v, t); }).go(getUrl());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) mAgentWeb.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAgentWeb != null) mAgentWeb.onResume();
    }

    @Override
    public void onDestroyView() {
        if (mAgentWeb != null) mAgentWeb.destroy();
        super.onDestroyView();
    }
}
