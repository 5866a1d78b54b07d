/*
 * Stand-in for the YSDK sign-in SDK's anti-addiction rule, read from its JSON.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.b;

import org.json.JSONObject;

public class c {
    public int a;
    public int b;
    public String c_3;
    public String d;
    public String e;
    public String f;
    public String g;

    public c(JSONObject json) {
        a = json.optInt("type");
        b = json.optInt("modal");
        c_3 = json.optString("title");
        d = json.optString("content");
        e = json.optString("url");
        f = json.optString("ruleName");
        g = json.optString("ruleFamily");
    }
}
