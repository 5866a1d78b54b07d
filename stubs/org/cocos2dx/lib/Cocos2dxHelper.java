/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the running activity, the immersive
 * full-screen flags and the engine web view's file-chooser callbacks.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

public class Cocos2dxHelper {
    static Activity sActivity;
    private static ValueCallback<Uri> sValueCallback;
    private static ValueCallback<Uri[]> sValueCallbacks;

    public static Activity getActivity() {
        return sActivity;
    }

    public static void hideSystemUI() {
        if (sActivity == null) {
            return;
        }
        sActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static ValueCallback<Uri> getValueCallback() {
        return sValueCallback;
    }

    public static void setValueCallback(ValueCallback<Uri> callback) {
        sValueCallback = callback;
    }

    public static ValueCallback<Uri[]> getValueCallbacks() {
        return sValueCallbacks;
    }

    public static void setValueCallbacks(ValueCallback<Uri[]> callbacks) {
        sValueCallbacks = callbacks;
    }
}
