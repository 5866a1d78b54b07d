/*
 * Stand-in for the YSDK sign-in SDK's module base: a named module that checks itself on init.
 */
package com.tencent.ysdk.module;

import android.util.Log;

public class b {
    protected String name;

    public void init() {
        selfCheck();
    }

    protected void selfCheck() {
        Log.d("YSDK", "module " + name + " ready");
    }
}
