/*
 * Stand-in for the YSDK sign-in SDK's rule state: a rule, the user's rule info and the callback.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.b;

import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

public class a_2 {
    public final AntiAddictRet a;
    public final LoginAntiAddictCallBack b;
    public final d c;

    public a_2(AntiAddictRet ret, d info, LoginAntiAddictCallBack callBack) {
        this.a = ret;
        this.c = info;
        this.b = callBack;
    }
}
