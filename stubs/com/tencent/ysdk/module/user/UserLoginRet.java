/*
 * Stand-in for the YSDK sign-in SDK's login record; new, it is "not signed in".
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = 3100;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
