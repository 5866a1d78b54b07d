/*
 * Receives the YSDK login, wake-up, relation, crash-report and anti-addiction callbacks and turns
 * them into calls on a shared YSDKUI helper and on the YSDKPerson record. A successful login
 * builds the person record and requests the profile. OnRelationNotify then merges the returned
 * profile into that record and sends the encoded result through LoginUtils.OnSendAuth. A failed
 * login logs out and sends an error message instead. Anti-addiction notices with ret 0 go to
 * executeInstruction, which shows a dialog or web popup on the stored activity, so the constructor
 * must run before any callback uses the static fields.
 */
package cn.solredor.loginchannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.solredor.newdida.R;
import cn.solredor.utils.LogFile;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 登录回调监听器
 */
public class YSDKCallback implements UserListener, BuglyListener, AntiAddictListener {

	private final static String LOG_TAG = "YSDKCallback_LOG";

	public static Activity mainActivity;
	private static YSDKUI currentUI = null;

	/**
	 * 防沉迷异常执行回调标识，上一条指令的执行状态。
	 */
	public static boolean mAntiAddictExecuteState = false;

	public YSDKCallback(Activity activity) {
		// Both fields are static, so constructing another callback replaces the activity and UI
		// helper used by every callback and by the static executeInstruction.
		mainActivity = activity;
		currentUI = new YSDKUI();
	}

	/**
	 * 登录回调：回调处理用户登录和登出的各种状态。
	 */
	@Override
	public void OnLoginNotify(UserLoginRet ret) {

		LogFile.log("OnLoginNotify");
		currentUI.stopWaiting();

		// Flag 0 is success and builds the person record. Any other flag logs out first and then
		// maps the flag to a message that showToastTips sends as an error result; unlisted flags
		// get the unknown-error text.
		if (0 == ret.flag) {
			currentUI.letUserLogin(ret);

		} else {
			currentUI.letUserLogout();

			switch (ret.flag) {
			case 1001:
				currentUI.showToastTips("用户取消授权，请重试");
				break;
			case 1002:
				currentUI.showToastTips("QQ登录失败，请重试");
				break;
			case 1003:
				currentUI.showToastTips("QQ登录异常，请重试");
				break;
			case 1004:
				currentUI.showToastTips("手机未安装手Q，请安装后重试");
				break;
			case 1005:
				currentUI.showToastTips("手机手Q版本太低，请升级后重试");
				break;
			case 2000:
				currentUI.showToastTips("手机未安装微信，请安装后重试");
				break;
			case 2001:
				currentUI.showToastTips("手机微信版本太低，请升级后重试");
				break;
			case 2002:
				currentUI.showToastTips("用户取消授权，请重试");
				break;
			case 2003:
				currentUI.showToastTips("用户拒绝了授权，请重试");
				break;
			case 2004:
				currentUI.showToastTips("微信登录失败，请重试");
				break;
			case 3100:
				currentUI.showToastTips("您尚未登录或者之前的登录已过期，请重试");
				break;
			case 3101:
				currentUI.showToastTips("您的账号没有进行实名认证，请实名认证后重试");
				break;
			case 3103:
				currentUI.showToastTips("您的账号没有进行实名认证，请完成实名认证后重试");
				break;

			case 3104:
				currentUI.showToastTips("免登录校验失败，请重启重试");
				break;

			default:
				currentUI.showToastTips("未知错误！");
				break;
			}
		}
	}

	/**
	 * Wakeup回调
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		// Flag 3302 returns without logging out or showing anything. Flag 3303 asks which account
		// to keep; 3301 and every other flag log out and differ only in the debug log text.
		if (3302 == ret.flag) {
			return;
		}

		if (ret.flag == 3303) {
			Log.d(LOG_TAG, "diff account");
			currentUI.showDiffLogin();
		} else if (ret.flag == 3301) {
			Log.d(LOG_TAG, "need login");
			currentUI.letUserLogout();
		} else {
			Log.d(LOG_TAG, "logout");
			currentUI.letUserLogout();
		}
	}

	/**
	 * 关系链查询结果回调
	 */
	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		String result = "";
		char OS_DELIMITER = '\n';
		result += "flag:" + relationRet.flag + OS_DELIMITER;// 拉取关系链状态。
		result += "msg:" + relationRet.msg + OS_DELIMITER;// 信息。
		result += "platform:" + relationRet.platform + OS_DELIMITER;
		// Only the first entry of persons is used. AttachInfo copies it into the current
		// YSDKPerson but ignores it if its open id differs from the one stored at login.
		if (null != relationRet.persons && relationRet.persons.size() > 0) {
			PersonInfo personInfo = relationRet.persons.firstElement();
			String strLog = "";
			String nick_name = "nick_name: " + personInfo.nickName + OS_DELIMITER;
			String open_id = "open_id: " + personInfo.openId + OS_DELIMITER;
			String userId = "userId: " + personInfo.userId + OS_DELIMITER;
			String gender = "gender: " + personInfo.gender + OS_DELIMITER;
			String picture_small = "picture_small: " + personInfo.pictureSmall + OS_DELIMITER;
			String picture_middle = "picture_middle: " + personInfo.pictureMiddle + OS_DELIMITER;
			String picture_large = "picture_large: " + personInfo.pictureLarge + OS_DELIMITER;
			String provice = "provice: " + personInfo.province + OS_DELIMITER;
			String city = "city: " + personInfo.city + OS_DELIMITER;
			String country = "country: " + personInfo.country + OS_DELIMITER;
			strLog += "UserInfoResponse json: " + OS_DELIMITER + nick_name
					+ open_id + userId + gender + picture_small + picture_middle + picture_large + provice + city
					+ country;
			result += strLog;

			YSDKPerson.AttachInfo(
					personInfo.openId,
					personInfo.nickName,
					personInfo.userId,
					personInfo.gender,
					personInfo.pictureSmall,
					personInfo.pictureMiddle,
					personInfo.pictureLarge,
					personInfo.country,
					personInfo.province,
					personInfo.city);
		} else
			result += "relationRet.persons is bad";
		LogFile.log("OnRelationNotify ： " + result);
		currentUI.sendResult(result);
		// Sent even when no entry arrived or AttachInfo rejected it, leaving the profile fields
		// empty; this needs Build to have set YSDKPerson.person during login.
		LoginUtils.OnSendAuth(YSDKPerson.person.toString());
	}

	// 上传Bugly的额外信息
	@Override
	public String OnCrashExtMessageNotify() {
		Log.d(LOG_TAG, String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));

		Date nowTime = new Date();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return "new Upload extra crashing message for bugly on " + time.format(nowTime);
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		// No binary attachment is supplied for crash reports.
		return null;
	}

	/**
	 * 防沉迷指令执行回调修改。
	 * 
	 * @param arg 执行回调标识参数。
	 */
	private static void changeExecuteState(boolean arg) {
		mAntiAddictExecuteState = arg;
	}

	/**
	 * 登出。
	 */
	static void userLogout() {
		currentUI.letUserLogout();
	}

	/**
	 * 执行指令。
	 * 
	 * @param ret 回调数据。
	 */
	public static void executeInstruction(AntiAddictRet ret) {

		// 获取当前指令模式，1-强制，确认按钮登出。
		
		final int modal = ret.modal;
		
		// Types 1 and 2 show a dialog, type 3 shows a web popup, and other types are ignored
		// without a report. Each notice that is shown is reported to YSDK with the current time.
		// While the guard flag is set, a new notice is dropped, not queued.
		switch (ret.type) {
		case 1:
		case 2:// 弹框提示
			if (mAntiAddictExecuteState == false) {
				// 修改状态标识。
				mAntiAddictExecuteState = true;
				
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
				builder.setTitle(ret.title);
				builder.setMessage(ret.content);
				builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// Modal 1 makes acknowledging the notice log the user out; the guard is
						// cleared either way so the next instruction can be shown.
						if(modal == 1)
							userLogout();
						
						changeExecuteState(false);
					}
				});
				// Back presses and outside taps cannot dismiss the dialog, so its button is the
				// only path that clears the guard flag.
				builder.setCancelable(false);
				builder.show();
				
				YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
			}
			break;
		case 3:// 浮窗提示
			if (mAntiAddictExecuteState == false) {
				// 修改状态标识。
				mAntiAddictExecuteState = true;
				// 使用WebView。
				View popwindowView = View.inflate(mainActivity, R.layout.pop_window_web_layout, null);
				WebView webView = popwindowView.findViewById(R.id.pop_window_webview);
				Button closeButton = popwindowView.findViewById(R.id.pop_window_close);
				WebSettings webSettings = webView.getSettings();
				// The plain WebViewClient keeps page navigation inside this WebView instead of
				// handing links to a browser.
				webSettings.setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(ret.url);
				final PopupWindow popupWindow = new PopupWindow(popwindowView, 1000, 1000);
				popupWindow.setTouchable(true);
				// Outside taps do not dismiss the popup, so the close button is what resets the
				// guard flag.
				popupWindow.setOutsideTouchable(false);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(modal == 1)
							userLogout();
						
						popupWindow.dismiss();
						changeExecuteState(false);
					}
				});
				popupWindow.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
				
				YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 游戏时长限制回调事件。
	 */
	@Override
	public void onTimeLimitNotify(AntiAddictRet ret) {
		// 回调中0-代表成功，需要自己处理，非0-不需要自己处理。
		if (ret.ret == 0) {
			// Every listed rule family, and any other, reaches the same executeInstruction call,
			// so the instruction's type and modal fields decide what is shown.
			switch (ret.ruleFamily) {
			case "xg_holiday_tip":
				break;
			case "xg_work_noplay":
				break;
			case "xg_alltime_noplaytime":
				break;
			case "xg_work_tip":
				break;
			case "xg_holiday_noplay":
				break;
			}
			// 执行指令。
			executeInstruction(ret);
		}
	}

	/**
	 * 游戏登录时间限制回调事件。
	 */
	@Override
	public void onLoginLimitNotify(AntiAddictRet ret) {
		// 回调中0-代表成功，需要自己处理，非0-不需要自己处理。
		if (ret.ret == 0) {
			// Same handling as onTimeLimitNotify: any rule family with ret 0 is passed to
			// executeInstruction.
			switch (ret.ruleFamily) {
			case "xg_holiday_tip":
				break;
			case "xg_work_noplay":
				break;
			case "xg_alltime_noplaytime":
				break;
			case "xg_work_tip":
				break;
			case "xg_holiday_noplay":
				break;
			}
			// 执行指令。
			executeInstruction(ret);
		}
	}
}
