/*
 * Stand-in for the YSDK sign-in SDK's execute report: an instruction was carried out.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.a.b;

import com.tencent.ysdk.framework.common.ePlatform;

public class b {
    /** Rule name. */
    public String a;
    /** Trace id. */
    public String b;
    /** Execution time in whole seconds. */
    public int c;
    public ePlatform d;
    /** Open id. */
    public String e;
}
