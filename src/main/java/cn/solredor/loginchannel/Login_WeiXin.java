/*
 * Sends a WeChat OAuth request for user-info scope through the WeChat API object held by
 * AppActivity. OnSendAuth passes the resulting auth string to the saved Lua callback on the GL
 * thread.
 */
package cn.solredor.loginchannel;

import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class Login_WeiXin {
	public static void old_sendAuth() {
	}
	public static void sendAuth() {

		AppActivity.s_WeChatApi.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "lepai_hall_str2016";
		req.openId = "YOUR_WECHAT_APP_ID";

		AppActivity.s_WeChatApi.sendReq(req);
	}

	public static void OnSendAuth(final String authStr) {
		AppActivity.self.runOnGLThread(new Runnable() {
			public void run() {
				Log.d("AppActivity.java", "OnSendAuth|run");
				// The callback id is read when this runs, so it uses whatever id was last saved in
				// LoginUtils.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LoginUtils.s_luaCallbackId, authStr );
			}
		});
	}
}
