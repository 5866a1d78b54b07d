/*
 * Stand-in for the customer-service chat SDK's user and session details.
 */
package com.sobot.chat.api.model;

public class Information {
    private String appkey;
    private String uid;
    private String uname;
    private String face;
    private String skillSetId;
    private boolean showSatisfaction;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setSkillSetId(String skillSetId) {
        this.skillSetId = skillSetId;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
        this.showSatisfaction = showSatisfaction;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getFace() {
        return face;
    }

    public String getSkillSetId() {
        return skillSetId;
    }

    public boolean isShowSatisfaction() {
        return showSatisfaction;
    }
}
