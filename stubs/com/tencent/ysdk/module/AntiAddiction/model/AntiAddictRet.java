/*
 * Stand-in for the YSDK sign-in SDK's anti-addiction instruction; ret 0 means carry it out.
 */
package com.tencent.ysdk.module.AntiAddiction.model;

public class AntiAddictRet {
    public int ret = 0;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
    public String ruleFamily;
    private final String traceId;
    private final String traceRuleName;

    public AntiAddictRet(int type, int modal, String title, String content, String url,
                         String ruleFamily, String traceId, String traceRuleName) {
        this.type = type;
        this.modal = modal;
        this.title = title;
        this.content = content;
        this.url = url;
        this.ruleFamily = ruleFamily;
        this.traceId = traceId;
        this.traceRuleName = traceRuleName;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return traceRuleName;
    }
}
