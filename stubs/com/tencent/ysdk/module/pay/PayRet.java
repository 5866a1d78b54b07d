/*
 * Stand-in for the YSDK billing SDK's purchase answer; new, it says the user did not pay.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret = 0;
    public int flag = 0;
    public String msg = "";
    /** 0 paid, 1 cancelled, 2 failed, -1 unknown. */
    public int payState = 1;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo = "";

    @Override
    public String toString() {
        return "ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", payState=" + payState
                + ", realSaveNum=" + realSaveNum + ", payChannel=" + payChannel
                + ", provideState=" + provideState + ", extendInfo=" + extendInfo;
    }
}
