/*
 * Forwards page-load events to the owning WVJBWebView, so the bridge queues outgoing messages
 * while a page loads and injects its script once loading ends.
 */
package com.eldaza.pro.chezhu.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 带JS桥的WebViewClient：页面开始时暂存发往页面的消息，加载完成时注入桥脚本。
 * 子类覆写时须调用super。
 */
public class BaseBridgeWebViewClient extends WebViewClient {

    private final WVJBWebView webView;

    public BaseBridgeWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webView.onPageStarted();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after the base class, so the bridge script goes in only once the page has finished.
        webView.onPageFinished();
    }
}
