/*
 * A static front for YSDK login that Lua calls. It stores the Lua callback id and account type,
 * forwards activity lifecycle events to YSDKApi, and sends auth requests to the QQ or WeChat login
 * class by account type. When YSDKPerson already holds data, that string is returned without a new
 * login. onCreate starts YSDK and registers the user, Bugly and anti-addiction listeners.
 */
package cn.solredor.loginchannel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.solredor.utils.LogFile;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.cocos2dx.lua.AppActivity;

public class LoginUtils {
	/**
	 * A value of 0 means no callback, and OnSendAuth does nothing. It is public because the
	 * Login_* classes read it when they deliver.
	 */
	public static int s_luaCallbackId = 0;
	/**
	 * Any code other than YingYongBaoQQ selects WeChat.
	 */
	private static int accountType = AppActivity.AccountType.Default.getCode();
	public static void SaveLuaParam(int type, int callid) {
		accountType = type;
		s_luaCallbackId = callid;
	}

	/**
	 * Keeps the previous account type.
	 */
	public static void SaveLuaParam(int callid) {
		s_luaCallbackId = callid;
	}

	public static void onCreate(Activity activity) {
		//1. ysdk的生命周期初始化.
		LogFile.log("Login.onCreate");
		YSDKApi.onCreate(activity);
		YSDKApi.handleIntent(activity.getIntent());

		//2.设置登录回调/Bugly回调/防沉迷回调监听.
		YSDKApi.setUserListener(new YSDKCallback(activity));
		YSDKApi.setBuglyListener(new YSDKCallback(activity));
		YSDKApi.setAntiAddictListener(new YSDKCallback(activity));
	}
	/**
	 * Only reports cached person data; it never starts a login.
	 */
	public static void sendAuth_silence(){
		LogFile.log("Login.sendAuth_silence");
		if(YSDKPerson.HaveData()){
			OnSendAuth(YSDKPerson.person.toString());
		}
	}
	public static void sendAuth() {
		LogFile.log("Login.sendAuth");
		if(YSDKPerson.HaveData()){
			OnSendAuth(YSDKPerson.person.toString());
		}else{
			// Login only starts if the matching app is installed; otherwise a toast is shown and
			// nothing is sent to Lua.
			if(accountType == AppActivity.AccountType.YingYongBaoQQ.getCode()){
				//QQ登录
				if (checkIfInstall(ePlatform.QQ,"QQ")) {
					Login_YSDK_QQ.sendAuth();
				}
			}
			else{
				//微信登录
				if (checkIfInstall(ePlatform.WX,"微信")) {
					Login_YSDK_WX.sendAuth();
				}
			}
		}
	}

	private static boolean checkIfInstall(ePlatform platform, String appname) {
		//如果平台未安装
		if (!YSDKApi.isPlatformInstalled(platform)) {
			Toast.makeText(AppActivity.self,appname + "尚未安装！", Toast.LENGTH_SHORT).show();
			//不合法
			return false;
		} else {
			//合法
			return true;
		}
	}

	/**
	 * Dropped when no Lua callback is saved; the account type chooses the class that delivers.
	 */
	public static void OnSendAuth(String authStr) {
		Log.d("login","OnSendAuth");
		if (s_luaCallbackId!=0){
			if(accountType == AppActivity.AccountType.YingYongBaoQQ.getCode()){
				Login_YSDK_QQ.OnSendAuth(authStr);
			}
			else
			{
				Login_YSDK_WX.OnSendAuth(authStr);
			}
		}
	}

	/**
	 * 请确保以下函数中调用到YSDKApi的相关接口，都在各个生命周期中执行。
	 * Ensure that the following functions call YSDKApi to perform various interfaces in respective life cycle.
	 */
	public static void onPause(Activity activity) {
		YSDKApi.onPause(activity);
		// Anti-addiction timing is reported only while a logged-in person is cached.
		if(YSDKPerson.HaveData()){
			YSDKApi.setAntiAddictGameEnd(); // 防沉迷 游戏结束
		}
		Log.d("login","onPause");
	}

	public static void onResume(Activity activity) {
		YSDKApi.onResume(activity);
		if(YSDKPerson.HaveData()){
			YSDKApi.setAntiAddictGameStart(); //防沉迷 游戏开始
		}
		Log.d("login","onResume");
	}

	public static void onStop(Activity activity) {
		YSDKApi.onStop(activity);
	}

	public static void onRestart(Activity activity) {
		YSDKApi.onRestart(activity);
	}

	public static void onDestroy(Activity activity) {
		YSDKApi.onDestroy(activity);
	}

	public static void onNewIntent(Intent intent) {
		YSDKApi.handleIntent(intent);
	}

	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * logout
	 */
	public static void onLogout() {
		// Clears the cached person, so the next sendAuth starts a fresh login.
		YSDKApi.logout();
		YSDKPerson.Destroy();
	}

	public static boolean IsQQInstalled() {
		return YSDKApi.isPlatformInstalled(ePlatform.QQ);
	}
}
