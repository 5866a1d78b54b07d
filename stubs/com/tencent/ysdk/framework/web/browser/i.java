/*
 * Stand-in for the YSDK sign-in SDK's web view: a plain WebView that loads a page.
 */
package com.tencent.ysdk.framework.web.browser;

import android.webkit.WebView;

import java.util.HashMap;

public class i {
    /** Told about the page's events. */
    public interface b {
    }

    final WebView webView;
    b listener;

    i(WebView webView) {
        this.webView = webView;
    }

    public void a(String url, String headers, HashMap params) {
        webView.loadUrl(url);
    }

    public void a(b listener) {
        this.listener = listener;
    }
}
