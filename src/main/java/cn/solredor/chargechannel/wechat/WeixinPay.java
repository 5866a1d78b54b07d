package cn.solredor.chargechannel.wechat;

import android.app.Activity;

import cn.solredor.chargechannel.ChargeBridge;
import cn.solredor.utils.LogFile;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a WeChat pay from the order JSON that ChargeBridge cut out of url_params. The answer
 * comes back through WXPayEntryActivity; a pay that can't be sent fails at once.
 */
public class WeixinPay {

    private String mParams;

    public WeixinPay(Activity activity, String params, int type) {
        mParams = params;
    }

    public void pay() {
        LogFile.log("WeixinPay.pay");
        try {
            JSONObject json = new JSONObject(mParams);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");

            AppActivity.s_WeChatApi.registerApp(req.appId);
            if (AppActivity.s_WeChatApi.sendReq(req)) {
                return;
            }
        } catch (JSONException e) {
            LogFile.log("WeixinPay bad params: " + e.getMessage());
        }
        ChargeBridge.invokeLuaCallback(false, String.valueOf(BaseResp.ErrCode.ERR_COMM));
    }
}
