/*
 * Stand-in for the YSDK billing SDK's purchase listener.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
