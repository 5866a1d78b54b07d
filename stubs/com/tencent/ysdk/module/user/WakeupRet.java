/*
 * Stand-in for the YSDK sign-in SDK's answer when the app is woken by another app.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
}
