/*
 * Receives Meizu push SDK callbacks for messages, registration and unregistration, switch status,
 * and tag or alias subscription. Every override has an empty body, so no data is kept or
 * forwarded.
 */
package cn.solredor.receiver;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MZPushMessageReceiver extends MzPushMessageReceiver {
	@Override
	public void onMessage(Context context, String s) {
	}


	@Override
	public void onRegister(Context context, String deviceToken) {
	}

	@Override
	public void onUnRegister(Context context, boolean b) {
	}


	@Override
	public void onPushStatus(Context context, PushSwitchStatus switchStatus) {
		//检查通知栏和透传消息开关状态回调
	}

	@Override
	public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
	}

	@Override
	public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
	}

	@Override
	public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
		
	}

	@Override
	public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

	}
}
