/*
 * Stand-in for the YSDK sign-in SDK's game-duration report (type 11 start, 13 elapsed).
 */
package com.tencent.ysdk.module.AntiAddiction.impl.a.b;

import com.tencent.ysdk.framework.common.ePlatform;

public class a_2 {
    /** Report type. */
    public int b;
    /** Seconds played. */
    public int c;
    public ePlatform d;
    /** Open id. */
    public String e;
    /** 1 for a visitor. */
    public int f;
}
