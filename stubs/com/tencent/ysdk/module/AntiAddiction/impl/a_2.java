/*
 * Stand-in for the YSDK sign-in SDK's anti-addiction handler: 2 and 3 reach the listener's login
 * and time limits, 5 the register-window-close listener; 1 and 4 are logged.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

public class a_2 extends Handler {
    private final AntiAddictModule module;

    public a_2(AntiAddictModule module, Looper looper) {
        super(looper);
        this.module = module;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (module.antiAddictListener != null) {
                    module.antiAddictListener.onLoginLimitNotify((AntiAddictRet) msg.obj);
                }
                break;
            case 3:
                if (module.antiAddictListener != null) {
                    module.antiAddictListener.onTimeLimitNotify((AntiAddictRet) msg.obj);
                }
                break;
            case 5:
                if (module.registerWindowCloseListener != null) {
                    module.registerWindowCloseListener.onWindowClose();
                }
                break;
            default:
                Log.d("YSDK_AntiAddiction", "message " + msg.what);
                break;
        }
    }
}
