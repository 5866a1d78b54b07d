/*
 * Stand-in for the Xiaomi push SDK's receiver (a push service, not rebuilt): no push service
 * reaches it here.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
