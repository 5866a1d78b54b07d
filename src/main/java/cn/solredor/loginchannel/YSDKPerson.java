/*
 * Holds the account record of the current YSDK login in one static slot and renders it as the JSON
 * login result sent to the game. Build replaces the slot with the login tokens, and AttachInfo
 * later fills the profile fields of that same record when the open id matches. toString encodes
 * everything, Destroy clears the slot, and HaveData reports whether a profile with a nickname has
 * been attached.
 */
package cn.solredor.loginchannel;

import android.util.Base64;
import android.util.Log;

import cn.solredor.utils.LogFile;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class YSDKPerson {

    /**
     * Null until Build runs and again after Destroy; callers of person.toString() need it set.
     */
    public static YSDKPerson person = null;
    
    /**
     * Profile fields start empty and are filled only by AttachInfo, so a login whose profile never
     * matched is encoded with empty strings.
     */
    public String nickName = "";
    public String userId = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String country = "";
    public String province = "";
    public String city = "";

    int platform;
    String accessToken;
    String payToken;
    String open_id;
    int flag;
    String msg;
    String pf;
    String pf_key;

    protected YSDKPerson(int platform, String accessToken, String payToken, String open_id, int flag, String msg, String pf, String pf_key){
        this.platform = platform;
        this.accessToken = accessToken;
        this.payToken = payToken;
        this.open_id = open_id;
        this.flag = flag;
        this.msg = msg;
        this.pf = pf;
        this.pf_key = pf_key;
    }

    public static YSDKPerson Build(int platform, String accessToken, String payToken, String open_id, int flag, String msg, String pf, String pf_key){
        LogFile.log("function : Build");
        // The old record is dropped before the new one is made, so profile data never carries over
        // from a previous login.
        Destroy();
        person = new YSDKPerson(platform, accessToken, payToken, open_id, flag, msg, pf, pf_key);
        return person;
    }

    public static YSDKPerson AttachInfo(String openId,
                                        String nickName,
                                        String userId,
                                        String gender,
                                        String pictureSmall,
                                        String pictureMiddle,
                                        String pictureLarge,
                                        String country,
                                        String province,
                                        String city){
        LogFile.log("function : AttachInfo");
        // Returns null without changing anything when no login record exists or the open id
        // belongs to another account, e.g. stored "A" against incoming "B". Otherwise it
        // overwrites all nine profile fields and returns the record.
        if(YSDKPerson.person == null){
            LogFile.log("error : person==null!");
            return null;
        }else if(!YSDKPerson.person.open_id.equals(openId)){
            LogFile.log("error : person.openId不相等!");
            return null;
        }else{
            YSDKPerson.person.nickName = nickName;
            YSDKPerson.person.userId = userId;
            YSDKPerson.person.gender = gender;
            YSDKPerson.person.pictureSmall = pictureSmall;
            YSDKPerson.person.pictureMiddle = pictureMiddle;
            YSDKPerson.person.pictureLarge = pictureLarge;
            YSDKPerson.person.country = country;
            YSDKPerson.person.province = province;
            YSDKPerson.person.city = city;
            return YSDKPerson.person;
        }
    }

    public static void Destroy(){
        LogFile.log("function : Destroy");
        person = null;
    }
    
    public static boolean HaveData(){
        LogFile.log("function : HaveData");
        // A null or empty nickname counts as no data, so a record built at login that never
        // received a profile returns false.
        return person!=null && person.nickName!=null && person.nickName.length() > 0;
    }
    
    @Override
    public String toString(){
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("nickName", nickName);
        jsonObj.put("userId", userId);
        jsonObj.put("gender", gender);
        jsonObj.put("pictureSmall", pictureSmall);
        jsonObj.put("pictureMiddle", pictureMiddle);
        jsonObj.put("pictureLarge", pictureLarge);
        jsonObj.put("country", country);
        jsonObj.put("province", province);
        jsonObj.put("city", city);

        jsonObj.put("platform", platform);
        jsonObj.put("accessToken", accessToken);
        jsonObj.put("payToken", payToken);
        jsonObj.put("open_id", open_id);
        jsonObj.put("flag", flag);
        jsonObj.put("msg", msg);
        jsonObj.put("pf", pf);
        jsonObj.put("pf_key", pf_key);

        // The full record, tokens included, is JSON-encoded and then Base64-encoded on one line as
        // thirdparty_token.
        String strBase64 = Base64.encodeToString(jsonObj.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);


        // The open id fills both thirdparty_userid and openid, payToken is sent as openkey, and
        // zoneid is fixed at "1".
        String result = "{";
        String CRLF = "";
        result += CRLF + "\"errCodeStr\":\"err_ok\"";
        result += CRLF + ", \"thirdparty_login_result\":\"ok\"";
        result += CRLF + ", \"thirdparty_token\":\"" + strBase64 + "\"";
        result += CRLF + ", \"thirdparty_userid\":\"" + open_id + "\"";
        result += CRLF + ", \"openid\":\"" + open_id + "\"";
        result += CRLF + ", \"openkey\":\"" + payToken + "\"";
        result += CRLF + ", \"pf\":\"" + pf + "\""; //原封转回
        result += CRLF + ", \"pfkey\":\"" + pf_key + "\""; //原封转回
        result += CRLF + ", \"zoneid\":\"1\"";
        result += CRLF + ", \"accounttype\":\"" + getplatform() + "\""; //平台透传
        result += CRLF + "}";

        // 结果中含有登录令牌，日志中只记录账号信息
        Log.e("result:", "openid:" + open_id + ", accounttype:" + getplatform());
        return result;
    }

    private String getplatform(){
        // Maps platform 1 to ysdk_qq and 2 to ysdk_wechat; any other value, such as 0, gives
        // ysdk_none.
        return 1 == platform ? "ysdk_qq" : (2 == platform ? "ysdk_wechat" : "ysdk_none");
    }
}
