/*
 * Stand-in for the YSDK sign-in SDK's request that sends an execute report.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.a.a;

public class b {
    public final com.tencent.ysdk.module.AntiAddiction.impl.a.b.b a;

    public b(com.tencent.ysdk.module.AntiAddiction.impl.a.b.b report) {
        this.a = report;
    }
}
