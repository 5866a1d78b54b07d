/*
 * Handles WeChat Open SDK callbacks. onCreate and onNewIntent pass the launching intent to the
 * IWXAPI, which calls back onReq or onResp. For an authorization response, onResp builds a string
 * map from the response, stores the auth code in static AppActivity fields when the state matches
 * a fixed string, and reports a JSON login result through LoginUtils.OnSendAuth. Authorization and
 * unrecognized responses are then forwarded as JSON to AppActivity.OnResp and the activity
 * finishes. Share-to-WeChat responses return early, so they are neither forwarded nor followed by
 * finish.
 */
package cn.solredor.newdida.wxapi;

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

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The api must be created here before handleIntent, because onNewIntent uses this same
		// field.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent instead of the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq");
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(final BaseResp resp) {
		Log.d(TAG, "onResp, errCode = " + resp.errCode);

		// vMap collects every field forwarded to AppActivity.OnResp; all values are strings, so
		// numbers are joined to "" first.
		Map<String, String> vMap = new HashMap<>();

		int nType = resp.getType();

		vMap.put("type", "" + nType);
		vMap.put("transaction", resp.transaction);

		switch (nType) {
			case ConstantsAPI.COMMAND_SENDAUTH: {
				vMap.put("typeStr", "COMMAND_SENDAUTH");
				vMap.put("errCode", "" + resp.errCode);

				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_OK: {
						// If state differs from this string, ERR_OK leaves errCodeStr unset, so
						// the login result below becomes "error".
						if ("lepai_hall_str2016".compareTo(((SendAuth.Resp) resp).state) == 0) {    // 表示登陆
							vMap.put("errCodeStr", "err_ok");

							vMap.put("code", ((SendAuth.Resp) resp).code);

							// The same code goes into both static fields; the token copy is the
							// one the login JSON below reads.
							AppActivity.wx_auth_code = ((SendAuth.Resp) resp).code;
                            AppActivity.s_thirdparty_token = ((SendAuth.Resp) resp).code;

						}
						break;
					}
					case BaseResp.ErrCode.ERR_USER_CANCEL: {
						vMap.put("errCodeStr", "err_user_cancel");
						break;
					}
					case BaseResp.ErrCode.ERR_AUTH_DENIED: {
						vMap.put("errCodeStr", "err_auth_denied");
						break;
					}
					default: {
						vMap.put("errCodeStr", "err_unknown");
						break;
					}
				}


                Map<String, String> mapValue =  new HashMap<>();

                // Only a successful answer to the login request (state matched above) is a
                // login; the token is the code it stored.
                if ("err_ok".equals(vMap.get("errCodeStr"))) {
                    // The user id is not set in this class; it carries whatever AppActivity
                    // already holds.
                    mapValue.put("thirdparty_userid", AppActivity.s_thirdparty_userId);
                    mapValue.put("thirdparty_token", AppActivity.s_thirdparty_token);
                    mapValue.put("thirdparty_login_result", "ok");
                } else {
                    mapValue.put("thirdparty_login_result", "error");
                }

                mapValue.put("errCodeStr", vMap.get("errCodeStr"));
                // Example: a successful login yields {"thirdparty_userid": stored id,
                // "thirdparty_token": code, "thirdparty_login_result": "ok", "errCodeStr":
                // "err_ok"}.
                JSONObject jo = new JSONObject(mapValue);
                LoginUtils.OnSendAuth(jo.toString());

				break;
			}

			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
				// share responses are not forwarded and the activity stays open
				Log.d(TAG, "WXEntryActivity|onResp|COMMAND_SENDMESSAGE_TO_WX");
				return;
			}

			default:
				break;
		}


		// Reached for authorization responses and for unrecognized types; for the latter, vMap
		// holds only type and transaction.
		JSONObject obj = new JSONObject(vMap);
		String strValue = obj.toString();
		Log.d(TAG, "onResp, type = " + nType + ", errCode = " + resp.errCode);
		AppActivity.OnResp(strValue);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.d(TAG, "WXEntryActivity|onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "WXEntryActivity|onResume");
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Log.d(TAG, "WXEntryActivity|onGetMessageFromWXReq");
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		Log.d(TAG, "WXEntryActivity|onShowMessageFromWXReq");
	}
}
