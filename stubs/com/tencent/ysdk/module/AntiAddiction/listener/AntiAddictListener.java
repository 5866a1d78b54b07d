/*
 * Stand-in for the YSDK sign-in SDK's anti-addiction listener.
 */
package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
