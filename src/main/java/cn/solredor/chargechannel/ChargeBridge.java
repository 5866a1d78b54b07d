/*
 * Passes a payment request from Lua to a channel class, then returns the result to a stored Lua
 * callback. pay keeps the Lua function id in static FNID and starts the YSdkPay or WeixinPay flow.
 * invokeLuaCallback is called when a channel finishes; on the GL thread it calls that function
 * with a JSON string, releases it and resets FNID to -1.
 */
package cn.solredor.chargechannel;

import cn.solredor.chargechannel.wechat.WeixinPay;
import cn.solredor.utils.LogFile;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class ChargeBridge {

    /**
     * -1 means no Lua callback is pending.
     */
    private static int FNID = -1;

    public static boolean pay(String type, String param, int fnid) {
        FNID = fnid;
        boolean result = false;
        LogFile.log("type=" + type);
        LogFile.log("param=" + param);
        LogFile.log("fnid=" + fnid);
        String flag = "url_params=";
        // param must contain url_params= before &orderSn; for "a=1&url_params=XYZ&orderSn=9",
        // start is 4, end is 18 and pay_params is "XYZ".
        int start = param.indexOf(flag);
        int end= param.indexOf("&orderSn");
        String pay_params=param.substring(start+flag.length(),end);

        if ("ysdk".equals(type)) {
            result = true;
            YSdkPay ysdkPay = new YSdkPay(Cocos2dxHelper.getActivity());
            ysdkPay.pay(pay_params);

        } else if ("wechat".equals(type)) {
            result = true;
            WeixinPay weixinPay = new WeixinPay(Cocos2dxHelper.getActivity(),pay_params,1);

            weixinPay.pay();
        }
        // Any type other than ysdk or wechat returns false.
        return result;
    }

    public static void invokeLuaCallback(final boolean ret, final String code) {
        if (-1 != FNID) {
            final AppActivity activity = AppActivity.self;
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the GL thread so that, if two callbacks were queued, only
                    // the first one calls and releases the function.
                    if (-1 != FNID) { 
                        String result = String.format("{\"ret\":%s,\"code\":\"%s\"}", String.valueOf(ret), code);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FNID, result);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(FNID);
                        FNID = -1;
                    }
                }
            });
        }
    }
}
