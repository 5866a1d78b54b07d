/*
 * Stand-in for the YSDK sign-in SDK's statistics: events are logged.
 */
package com.tencent.ysdk.module.stat;

import android.util.Log;

import java.util.Map;

public class d {
    public static void a(String event, int ret, String msg, Map datas, long time, boolean now) {
        Log.d("YSDK_Stat", event + " " + ret + " " + msg + " " + datas + " " + time);
    }
}
