/*
 * Stand-in for the YSDK sign-in SDK's cache entry, kept under its key.
 */
package com.tencent.ysdk.framework.e;

public abstract class a_2 {
    public abstract String a();
}
