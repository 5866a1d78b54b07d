/*
 * Stand-in for the YSDK sign-in SDK's listener told when the real-name window closes.
 */
package com.tencent.ysdk.module.AntiAddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
