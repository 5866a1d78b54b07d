/*
 * Stand-in for the YSDK sign-in SDK's user rule info: whether visitors may play, and real name.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.b;

import org.json.JSONObject;

public class d {
    public int a;
    public int d;

    public d(JSONObject json) {
        a = json.optInt("visitorAllowed");
        d = json.optInt("realName");
    }
}
