package cn.sharesdk.wechat.utils;

// A plain stand-in for ShareSDK's WeChat message type: only handed to WechatHandlerActivity's callbacks.

public class WXMediaMessage {
}
