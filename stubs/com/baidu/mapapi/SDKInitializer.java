/*
 * Stand-in for the Baidu map SDK's initializer: it keeps the application context, which the
 * geocoding stand-in hands to Android's Geocoder.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
