/*
 * Stand-in for the YSDK sign-in SDK's request that sends a game-duration report.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.a.a;

import com.tencent.ysdk.framework.d.j;

public class a_2 {
    public final com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2 a;
    public final j b;

    public a_2(com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2 report, j listener) {
        this.a = report;
        this.b = listener;
    }
}
