/*
 * Page load events passed on from BridgeWebView's WebViewClient.
 */
package com.talriro.wypermitsdk.jsbridge;

import android.webkit.WebView;

/**
 * 页面加载过程
 */
public interface WebLoadListener {
    void onPageStarted(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, String url);

    /**
     * Returning true stops this view from loading the URL itself.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
