/*
 * Stand-in for the YSDK sign-in SDK's rule set, parsed from the rules JSON (ret -1 when absent).
 */
package com.tencent.ysdk.module.AntiAddiction.impl.b;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class b {
    public int a;
    public String c_3;
    public List<c> e = new ArrayList<>();

    public b(JSONObject json) {
        a = json.optInt("ret", -1);
        c_3 = json.optString("traceId");
        JSONArray rules = json.optJSONArray("instructions");
        for (int i = 0; rules != null && i < rules.length(); i++) {
            e.add(new c(rules.optJSONObject(i)));
        }
    }
}
