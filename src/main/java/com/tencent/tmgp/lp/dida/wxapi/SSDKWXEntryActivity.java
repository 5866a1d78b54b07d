/*
 * Receives WeChat SDK callbacks for this app: in onCreate and in onNewIntent the IWXAPI parses the
 * intent and calls back onReq or onResp on this activity. onResp turns a login (SendAuth) result
 * into two JSON strings, one for LoginUtils.OnSendAuth and one for AppActivity.OnResp, and stores
 * the auth code in static AppActivity fields. WXEntryActivity starts this activity with its own
 * extras for share results, and those results are only logged here.
 */
package com.tencent.tmgp.lp.dida.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.solredor.loginchannel.LoginUtils;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class SSDKWXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run before any later intent
     * can be handled.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest callback
        // rather than the one that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq");
    }

    // 第三方通知到微信(当第三方应用通过sdk调用微信的发送接口如SendAuth、sendReq，微信终端执行完成后的返回事件)
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp, errCode = " + resp.errCode);
        // map collects the fields of the generic result passed to AppActivity.OnResp; mapLogin
        // below is a separate, smaller payload for the login channel.
        Map<String, String> map = new HashMap<String, String>();
        int iRetType = resp.getType();
        map.put("type", "" + iRetType);
        map.put("transaction", resp.transaction);
        switch (iRetType) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                map.put("typeStr", "COMMAND_SENDAUTH");
                map.put("errCode", "" + resp.errCode);

                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        map.put("errCodeStr", "err_auth_denied");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        map.put("errCodeStr", "err_user_cancel");
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        map.put("errCodeStr", "err_ok");
                        // The result is cast to SendAuth.Resp only for ERR_OK, to read code, and
                        // the same code is written both as wx_auth_code and as the third-party
                        // token.
                        map.put("code", ((SendAuth.Resp) resp).code);
                        AppActivity.wx_auth_code = ((SendAuth.Resp) resp).code;
                        AppActivity.s_thirdparty_token = ((SendAuth.Resp) resp).code;
                        break;
                    default:
                        map.put("errCodeStr", "err_unknown");
                        break;
                }

                // Built after the inner switch so it can copy errCodeStr. Example: a cancelled
                // login yields {"thirdparty_login_result":"error","errCodeStr":"err_user_cancel"},
                // with no user id or token keys.
                Map<String, String> mapLogin = new HashMap<String, String>();
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // s_thirdparty_userId is not assigned anywhere in this activity; whatever
                    // value it holds is sent as is.
                    mapLogin.put("thirdparty_userid", AppActivity.s_thirdparty_userId);
                    mapLogin.put("thirdparty_token", AppActivity.s_thirdparty_token);
                    mapLogin.put("thirdparty_login_result", "ok");
                } else {
                    mapLogin.put("thirdparty_login_result", "error");
                }
                mapLogin.put("errCodeStr", map.get("errCodeStr"));
                JSONObject jsonObject = new JSONObject(mapLogin);
                LoginUtils.OnSendAuth(jsonObject.toString());
            }
            // Breaking instead of returning lets an auth result also reach the generic OnResp call
            // and finish below.
            break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                Log.d(TAG, "WXEntryActivity|onResp|COMMAND_SENDMESSAGE_TO_WX");
            }
            // a send-message result is only logged; the activity stays open
            return;
            // Result types other than auth and send-message skip both branches and are forwarded
            // only through OnResp.
            default:
                break;
        }
        JSONObject jsonObject = new JSONObject(map);
        String strMsg = jsonObject.toString();
        Log.d(TAG, strMsg);
        AppActivity.OnResp(strMsg);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "WXEntryActivity|onPause");
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++");
        super.onResume();
        Log.d(TAG, "----------------------------------------------");
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message) {
        Log.d(TAG, "WXEntryActivity|onGetMessageFromWXReq");
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        Log.d(TAG, "WXEntryActivity|onShowMessageFromWXReq");
    }
}
