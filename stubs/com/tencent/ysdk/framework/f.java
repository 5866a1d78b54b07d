/*
 * Stand-in for the YSDK sign-in SDK's context holder: the activity YSDKApi.onCreate was given.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;

public class f {
    private static final f instance = new f();
    private Activity activity;

    public static f a() {
        return instance;
    }

    public void a(Activity activity) {
        this.activity = activity;
    }

    public Activity g() {
        return activity;
    }
}
