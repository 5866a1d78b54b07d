/*
 * Starts a YSDK login on the QQ platform. OnSendAuth, reached through LoginUtils, hands the auth
 * string to the saved Lua callback on the Cocos2d-x GL thread.
 */
package cn.solredor.loginchannel;

import android.util.Log;

import cn.solredor.utils.LogFile;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class Login_YSDK_QQ {
	public static void sendAuth() {
		LogFile.log("Login_YSDK_QQ.sendAuth");
		YSDKApi.login(ePlatform.QQ);
	}

	public static void OnSendAuth(final String authStr) {
		LogFile.log("Login_YSDK_QQ.OnSendAuth");
		AppActivity.self.runOnGLThread(new Runnable() {
			public void run() {
				Log.d("AppActivity.java", "OnSendAuth|run");
				// The Lua function is called on the GL thread, using the callback id as it is when
				// this runs.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LoginUtils.s_luaCallbackId, authStr );
			}
		});
	}
}
