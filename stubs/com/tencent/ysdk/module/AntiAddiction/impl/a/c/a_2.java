/*
 * Stand-in for the YSDK sign-in SDK's time-limit response: ret, trace id and the rules.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.a.c;

import com.tencent.ysdk.module.AntiAddiction.impl.b.c;

import java.util.List;

public class a_2 {
    public final int a;
    public final String d;
    public final List<c> f;

    public a_2(int ret, String traceId, List<c> rules) {
        this.a = ret;
        this.d = traceId;
        this.f = rules;
    }
}
