/*
 * Lets WeChat pay tests see what reaches the WeChat API. install swaps the shared static API for a
 * recorder, which every later caller in the process then uses.
 */
package cn.solredor.chargechannel.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;

/** Puts an IWXAPI in AppActivity.s_WeChatApi that records registered app ids and sent requests. */
public final class RecordingWXAPI {
    public final List<String> registered = new ArrayList<>();
    public final List<Object> sent = new ArrayList<>();

    public static RecordingWXAPI install() {
        RecordingWXAPI rec = new RecordingWXAPI();
        AppActivity.s_WeChatApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("registerApp")) {
                        rec.registered.add((String) args[0]);
                    } else if (method.getName().equals("sendReq")) {
                        rec.sent.add(args[0]);
                    }
                    // Any boolean method answers true, so sendReq reports success and WeixinPay
                    // waits for a reply; all other methods return null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        return rec;
    }
}
