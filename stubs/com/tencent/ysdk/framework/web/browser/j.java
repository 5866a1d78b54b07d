/*
 * Stand-in for the YSDK sign-in SDK's web view factory.
 */
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

public class j {
    public static i a(int type, Activity activity, int width, int height) {
        WebView webView = new WebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return new i(webView);
    }
}
