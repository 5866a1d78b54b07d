/*
 * Stand-in for the YSDK sign-in SDK's profile of a person.
 */
package com.tencent.ysdk.module.user;

public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String userId = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String province = "";
    public String city = "";
    public String country = "";
}
