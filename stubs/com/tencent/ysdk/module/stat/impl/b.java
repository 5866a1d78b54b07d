/*
 * Stand-in for the YSDK sign-in SDK's app state: whether the app is in the foreground.
 */
package com.tencent.ysdk.module.stat.impl;

public class b {
    private static volatile boolean foreground = false;

    public static void a(boolean inForeground) {
        foreground = inForeground;
    }

    public static boolean d() {
        return foreground;
    }
}
