package cn.sharesdk.wechat.utils;

// A plain stand-in for ShareSDK's WechatHandlerActivity: an Activity whose WeChat message callbacks do nothing.

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
