package cn.sharesdk;

// A plain stand-in for ShareSDK's ShareSDKUtils: there is nothing to prepare here.

public class ShareSDKUtils {
	public static void prepare() {
	}
}
