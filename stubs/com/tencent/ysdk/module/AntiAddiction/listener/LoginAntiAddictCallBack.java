/*
 * Stand-in for the YSDK sign-in SDK's callback of the login anti-addiction check.
 */
package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

public interface LoginAntiAddictCallBack {
    void onVisitorLogin();

    void onRegisterRealName();

    void onExecuteInstruction(AntiAddictRet ret);

    void onRequestLogin(int type);
}
