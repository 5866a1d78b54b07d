/*
 * Implements the anti-addiction interface in three parts: it checks login rules, tracks play
 * sessions, and posts outcomes as numbered messages to a main-looper Handler that init creates.
 * Rule data is parsed into rules, and each rule is dispatched by rule family and login phase to a
 * LoginAntiAddictCallBack method plus a handler message. The last dispatched rule state is kept
 * for registerRealName and visitorLogin. setGameStart and resetGameStartFromBackground build
 * reports with b = 11 and store an entry under "YSDKGameDuration". setGameBackground and
 * setGameEnd build reports with b = 13 and remove that entry. Responses handed to
 * TimeLimitListener become message 3.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.d.m;
import com.tencent.ysdk.framework.f;
import com.tencent.ysdk.framework.web.browser.i;
import com.tencent.ysdk.framework.web.browser.j;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionInterface;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.b;
import com.tencent.ysdk.module.stat.d;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AntiAddictModule extends b implements AntiAddictionInterface {
    /**
     * Static, so the log switch, the visitor flag and the started flag are shared by every
     * instance of the module and read by TimeLimitListener.
     */
    public static boolean sLogEnable = false;
    private static boolean visitorState = false;
    /**
     * Set to true only by setGameStart and to false only by setGameEnd; setGameBackground and
     * resetGameStartFromBackground do nothing while it is false.
     */
    private static boolean gameStarted = false;
    /**
     * Null until init runs, and every method that posts a message uses it, so init must be called
     * first.
     */
    private Handler handler;
    AntiRegisterWindowCloseListener registerWindowCloseListener;
    AntiAddictListener antiAddictListener;
    /**
     * Overwritten on each dispatchLoginRule call, so after a rule list has been checked it holds
     * the state of the last rule; registerRealName and visitorLogin act on it.
     */
    private com.tencent.ysdk.module.AntiAddiction.impl.b.a_2 pendingRuleState;
    /**
     * Read in init from the YSDK_ANTIADDICTION_SWITCH config, defaulting to false. While it is
     * false, login rules are not checked and setGameStart refuses.
     */
    private boolean antiAddictionEnabled = false;

    public AntiAddictModule() {
        name = "antiAddiction";
    }

    /**
     * cost is in milliseconds, as measured in openWebPage; a pushId in the extra params is copied
     * under the key "id".
     */
    private void reportWebviewBuildCost(long cost, String url, HashMap extraParam) {
        Map datas = new HashMap();
        datas.put("url", url);
        datas.put("duration", String.valueOf(cost));
        if (extraParam != null && extraParam.containsKey("pushId")) {
            datas.put("id", extraParam.get("pushId"));
        }
        d.a("ysdkAntiWebviewBuildCost", 0, "webview build cost", datas, System.currentTimeMillis(), true);
    }

    /**
     * Width and height come first from the url query keys for the current orientation, such as
     * portrait_width and portrait_height; a url whose scheme does not contain "http" leaves both
     * at 0.
     */
    private void openWebPage(Context context, String url, HashMap params, i.b browserListener) {

        int webViewWidth = 0;
        int webViewHeight = 0;
        int orientation = 0;
        String portrait_width = "";
        String portrait_height = "";
        String landscape_width = "";
        String landscape_height = "";
        try {
            Uri uri = Uri.parse(url);
            if (null != url && null != uri.getScheme() && uri.getScheme().contains("http")) {

                int width = 0;
                int height = 0;
                try {
                    orientation = context.getResources().getConfiguration().orientation;

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        portrait_width = uri.getQueryParameter("portrait_width");
                        portrait_height = uri.getQueryParameter("portrait_height");
                    } else {
                        landscape_width = uri.getQueryParameter("landscape_width");
                        landscape_height = uri.getQueryParameter("landscape_height");
                    }

                    // Only the current orientation's pair was read, so the other pair stays empty
                    // and cannot override it. A number format error is caught and keeps whatever
                    // was parsed before it.
                    if (!TextUtils.isEmpty(portrait_width)) {
                        width = Integer.parseInt(portrait_width);
                    }

                    if (!TextUtils.isEmpty(portrait_height)) {
                        height = Integer.parseInt(portrait_height);
                    }

                    if (!TextUtils.isEmpty(landscape_width)) {
                        width = Integer.parseInt(landscape_width);
                    }

                    if (!TextUtils.isEmpty(landscape_height)) {
                        height = Integer.parseInt(landscape_height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                webViewWidth = width;
                webViewHeight = height;
            }


            // Fallback when either size is still 0: the params keys webview_<orientation>_width
            // and _height replace the url strings only when both are present. Example: a portrait
            // url with portrait_width=600 and no height gives 600x0. If params hold
            // webview_portrait_width "500" and webview_portrait_height "800", the size becomes
            // 500x800; without those keys it stays 600x0.
            if ((webViewWidth == 0 || webViewHeight == 0) && params != null) {
                orientation = context.getResources().getConfiguration().orientation;
                // values from the url stay in effect unless the params override them
                String webViewPortraitWidthStr = portrait_width;
                String webViewPortraitHeightStr = portrait_height;
                String webViewLandscapeWidthStr = landscape_width;
                String webViewLandscapeHeightStr = landscape_height;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (params.containsKey("webview_portrait_width") && params.containsKey("webview_portrait_height")) {
                        // The casts expect String values; a value of another type throws
                        // ClassCastException, which the outer catch takes, so no page opens.
                        webViewPortraitWidthStr = (String) params.get("webview_portrait_width");
                        webViewPortraitHeightStr = (String) params.get("webview_portrait_height");
                    }
                } else if (params.containsKey("webview_landscape_width") && params.containsKey("webview_landscape_height")) {
                    webViewLandscapeWidthStr = (String) params.get("webview_landscape_width");
                    webViewLandscapeHeightStr = (String) params.get("webview_landscape_height");
                }


                int width = webViewWidth;
                int height = webViewHeight;
                try {
                    if (!TextUtils.isEmpty(webViewPortraitWidthStr)) {
                        width = Integer.parseInt(webViewPortraitWidthStr);
                    }

                    if (!TextUtils.isEmpty(webViewPortraitHeightStr)) {
                        height = Integer.parseInt(webViewPortraitHeightStr);
                    }

                    if (!TextUtils.isEmpty(webViewLandscapeWidthStr)) {
                        width = Integer.parseInt(webViewLandscapeWidthStr);
                    }

                    if (!TextUtils.isEmpty(webViewLandscapeHeightStr)) {
                        height = Integer.parseInt(webViewLandscapeHeightStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                webViewWidth = width;
                webViewHeight = height;
            }

            // Only the creation of the browser view is timed; loading the url and setting the
            // listener happen after the measurement.
            long startTime = System.currentTimeMillis();
            i browserView = j.a(2, f.a().g(), webViewWidth, webViewHeight);
            long cost = System.currentTimeMillis() - startTime;
            browserView.a(url, null, params);
            browserView.a(browserListener);
            reportWebviewBuildCost(cost, url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ruleState bundles the rule, the user's info and the callback, and it becomes the pending
     * state before any branch runs, even when nothing else is done. With isNeedLogin true only the
     * "xg_smrz" family acts: excessInfo.a == 1 with excessInfo.d == 0 marks a visitor and posts
     * message 4, and any other combination posts message 5 through onRegisterWindowClose. With
     * isNeedLogin false, "xg_smrz" posts message 1 carrying the state, and every other family
     * posts message 2 carrying the bare result.
     */
    private void dispatchLoginRule(AntiAddictRet ret, com.tencent.ysdk.module.AntiAddiction.impl.b.d excessInfo, LoginAntiAddictCallBack cb, boolean isNeedLogin) {
        com.tencent.ysdk.module.AntiAddiction.impl.b.a_2 ruleState = new com.tencent.ysdk.module.AntiAddiction.impl.b.a_2(ret, excessInfo, cb);
        this.pendingRuleState = ruleState;
        if (isNeedLogin) {
            if (ret.ruleFamily.equals("xg_smrz")) {
                if ((excessInfo.a == 1) && (excessInfo.d == 0)) {
                    setVisitorState(true);
                    cb.onVisitorLogin();
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = ruleState;
                    this.handler.sendMessage(msg);
                } else {
                    onRegisterWindowClose();
                }
            }
        } else {
            // A null ruleFamily throws NullPointerException in either branch.
            switch (ret.ruleFamily) {
                case "xg_smrz": {
                    cb.onRegisterRealName();
                    if (sLogEnable) {
                        Log.d("YSDK_AntiAddiction", "user need register real name");
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = ruleState;
                    this.handler.sendMessage(msg);
                    break;
                }
                default: {
                    cb.onExecuteInstruction(ret);
                    if (sLogEnable) {
                        Log.d("YSDK_AntiAddiction", "user has login anti-addict limit");
                    }
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = ret;
                    this.handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public boolean checkAntiAddictionLoginRules(JSONObject ruleData, final JSONObject userRuleInfo, LoginAntiAddictCallBack loginAntiAddictCallBack, boolean isLogin) {
        if (!this.antiAddictionEnabled) {
            setVisitorState(false);
            return false;
        }
        com.tencent.ysdk.module.AntiAddiction.impl.b.b ruleSet = new com.tencent.ysdk.module.AntiAddiction.impl.b.b(ruleData);
        // The set is accepted only when field a is not -1 and list e has at least one rule. Each
        // rule is then wrapped in an AntiAddictRet together with the set-wide c_3 value and
        // dispatched in list order.
        if ((ruleSet.a != -1) && (ruleSet.e != null) && (ruleSet.e.size() > 0)) {
            com.tencent.ysdk.module.AntiAddiction.impl.b.d excessInfo = new com.tencent.ysdk.module.AntiAddiction.impl.b.d(userRuleInfo);
            for (com.tencent.ysdk.module.AntiAddiction.impl.b.c rule : ruleSet.e) {
                AntiAddictRet ret = new AntiAddictRet(rule.a, rule.b, rule.c_3, rule.d, rule.e, rule.g, ruleSet.c_3, rule.f);
                dispatchLoginRule(ret, excessInfo, loginAntiAddictCallBack, isLogin);
            }
            return true;
        }
        setVisitorState(false);
        return false;
    }

    @Override
    public void init() {
        super.init();
        antiAddictionEnabled = com.tencent.ysdk.framework.config.Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false);
        // The handler is bound to the main looper, so messages posted from any thread are handled
        // on the main thread.
        this.handler = new com.tencent.ysdk.module.AntiAddiction.impl.a_2(this, Looper.getMainLooper());
    }

    @Override
    public boolean isVisitorState() {
        return visitorState;
    }

    /**
     * Posts message 5 with no payload; dispatchLoginRule also calls this for a non-visitor login
     * in the "xg_smrz" family.
     */
    @Override
    public void onRegisterWindowClose() {
        Message msg = Message.obtain();
        msg.what = 5;
        this.handler.sendMessage(msg);
    }

    @Override
    public void registerRealName() {
        if (this.pendingRuleState != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = this.pendingRuleState;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void reportExecute(AntiAddictRet res, long execTime) {
        // execTime is in milliseconds. It is converted to whole seconds by integer division, so
        // 2500 becomes 2, and it is passed unchanged to d.a.
        if (res == null) {
            return;
        }
        // The open_id and platform of the current login record identify the user in the report.
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        com.tencent.ysdk.module.AntiAddiction.impl.a.b.b report = new com.tencent.ysdk.module.AntiAddiction.impl.a.b.b();
        report.b = res.getTraceId();
        report.c = ((int) (execTime / 1000L));
        report.a = res.getTraceRuleName();
        report.e = loginRet.open_id;
        report.d = ePlatform.getEnum(loginRet.platform);

        com.tencent.ysdk.module.AntiAddiction.impl.a.a.b request = new com.tencent.ysdk.module.AntiAddiction.impl.a.a.b(report);
        m.a().a(request);
        Map datas = new HashMap();
        datas.put("antiAddcitRuleFamily", res.ruleFamily);
        datas.put("antiAddcitRuleName", res.getTraceRuleName());
        datas.put("antiAddcitTraceId", res.getTraceId());
        d.a("YSDK_Anti_Addiction", 0, "execute antiaddic instruction", datas, execTime, true);
    }

    @Override
    public void resetGameStartFromBackground() {
        if (!gameStarted) {
            return;
        }
        if (sLogEnable) {
            Log.d("YSDK_AntiAddiction", "resetGameStartFromBackground");
        }

        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        com.tencent.ysdk.framework.e.a_2 cacheId = com.tencent.ysdk.framework.e.b.a().a("YSDKGameDuration");
        if (!(cacheId instanceof c)) {
            com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2 report = new com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2();
            report.b = 11;
            report.d = ePlatform.getEnum(loginRet.platform);
            report.e = loginRet.open_id;
            report.f = (visitorState ? 1 : 0);
            TimeLimitListener listener = new TimeLimitListener();
            com.tencent.ysdk.module.AntiAddiction.impl.a.a.a_2 request = new com.tencent.ysdk.module.AntiAddiction.impl.a.a.a_2(report, null);
            m.a().a(request);
            com.tencent.ysdk.framework.e.b.a().a(new c(listener, visitorState));
        }
    }

    @Override
    protected void selfCheck() {
        super.selfCheck();
    }

    @Override
    public void setAntiAddictionListener(AntiAddictListener listener) {
        this.antiAddictListener = listener;
    }

    @Override
    public void setGameBackground() {
        if (!gameStarted) {
            return;
        }

        if (sLogEnable) {
            Log.d("YSDK_AntiAddiction", "setGameBackground");
        }
        com.tencent.ysdk.framework.e.a_2 cacheId = com.tencent.ysdk.framework.e.b.a().a("YSDKGameDuration");
        if ((cacheId instanceof c)) {
            int halftimeGameTime = ((c) cacheId).i();
            com.tencent.ysdk.framework.e.b.a().b("YSDKGameDuration");
            UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
            com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2 report = new com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2();
            report.b = 13;
            report.d = ePlatform.getEnum(loginRet.platform);
            report.e = loginRet.open_id;
            report.c = halftimeGameTime;
            report.f = (visitorState ? 1 : 0);
            com.tencent.ysdk.module.AntiAddiction.impl.a.a.a_2 request = new com.tencent.ysdk.module.AntiAddiction.impl.a.a.a_2(report, null);
            m.a().a(request);
        }
    }

    @Override
    public boolean setGameEnd() {
        if (!gameStarted) {
            if (sLogEnable) {
                Log.d("YSDK_AntiAddiction", "setGameEnd false: 未设置游戏开始，无法设置游戏结束");
            }
            return false;
        }
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        if (TextUtils.isEmpty(loginRet.open_id)) {
            if (sLogEnable) {
                Log.d("YSDK_AntiAddiction", "setGameEnd false: 用户未登录，无法设置游戏结束");
            }
            return false;
        }
        gameStarted = false;

        com.tencent.ysdk.framework.e.a_2 cacheId = com.tencent.ysdk.framework.e.b.a().a("YSDKGameDuration");
        // Same report as in setGameBackground, except the request carries a TimeLimitListener,
        // whose onTimeLimitResult turns rules in a response into message 3.
        if ((cacheId instanceof c)) {
            int halftimeGameTime = ((c) cacheId).i();
            com.tencent.ysdk.framework.e.b.a().b("YSDKGameDuration");
            com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2 report = new com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2();
            TimeLimitListener listener = new TimeLimitListener();
            report.b = 13;
            report.d = ePlatform.getEnum(loginRet.platform);
            report.e = loginRet.open_id;
            report.c = halftimeGameTime;
            report.f = (visitorState ? 1 : 0);
            com.tencent.ysdk.module.AntiAddiction.impl.a.a.a_2 request = new com.tencent.ysdk.module.AntiAddiction.impl.a.a.a_2(report, listener);
            m.a().a(request);
            if (sLogEnable) {
                Log.d("YSDK_AntiAddiction", "setGameEnd: success");
            }
            return true;
        }
        if (sLogEnable) {
            Log.d("YSDK_AntiAddiction", "setGameEnd false: 设置游戏结束失败");
        }
        return false;
    }

    @Override
    public boolean setGameStart() {


        boolean flag = true;
        if (!antiAddictionEnabled) {
            if (sLogEnable) {
                Log.d("YSDK_AntiAddiction", "setGameStart false: 未开启实名认证开关");
            }
            flag = false;
        } else {
            UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
            if (TextUtils.isEmpty(loginRet.open_id)) {
                if (sLogEnable) {
                    Log.d("YSDK_AntiAddiction", "setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
                }
                flag = false;
            } else {
                if (com.tencent.ysdk.module.stat.impl.b.d()) {
                    // gameStarted becomes true before the duplicate check, so a second call
                    // returns false but leaves the game marked as started.
                    gameStarted = true;
                    com.tencent.ysdk.framework.e.a_2 cacheId = com.tencent.ysdk.framework.e.b.a().a("YSDKGameDuration");
                    if ((cacheId instanceof c)) {
                        if (sLogEnable) {
                            Log.d("YSDK_AntiAddiction", "setGameStart false: 游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()");
                        }
                        flag = false;
                    } else {
                        if (sLogEnable) {
                            Log.d("YSDK_AntiAddiction", "setGameStart: success");
                        }
                        com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2 report = new com.tencent.ysdk.module.AntiAddiction.impl.a.b.a_2();
                        TimeLimitListener listener = new TimeLimitListener();
                        report.b = 11;
                        report.d = ePlatform.getEnum(loginRet.platform);
                        report.e = loginRet.open_id;
                        report.f = (visitorState ? 1 : 0);
                        com.tencent.ysdk.module.AntiAddiction.impl.a.a.a_2 request = new com.tencent.ysdk.module.AntiAddiction.impl.a.a.a_2(report, listener);
                        m.a().a(request);
                        // The presence of this c entry is what makes setGameBackground and
                        // setGameEnd report later, and what makes further setGameStart calls fail.
                        com.tencent.ysdk.framework.e.b.a().a(new c(listener, visitorState));
                    }

                } else {
                    if (sLogEnable) {
                        Log.d("YSDK_AntiAddiction", "setGameStart false: 当前应用不在前台，无法设置游戏开始");
                    }
                    flag = false;
                }
            }
        }
        return flag;
    }

    @Override
    public void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    @Override
    public void setRegisterWindowClose(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener) {
        this.registerWindowCloseListener = antiRegisterWindowCloseListener;
    }

    @Override
    public void setVisitorState(boolean state) {
        visitorState = state;
    }

    @Override
    public void visitorLogin() {
        if (this.pendingRuleState != null) {
            LoginAntiAddictCallBack cb = this.pendingRuleState.b;
            int type = this.pendingRuleState.c.a;
            if (cb != null) {
                cb.onRequestLogin(type);
            }
        }
    }

    /**
     * A non-static inner class, so it can post to the enclosing module's handler. a() accepts any
     * Object but casts it to a_2, so another response type throws ClassCastException.
     */
    public class TimeLimitListener implements com.tencent.ysdk.framework.d.j {
        public TimeLimitListener() {
        }

        @Override
        public void a(Object response) {
            onTimeLimitResult((com.tencent.ysdk.module.AntiAddiction.impl.a.c.a_2) response);
        }

        public void onTimeLimitResult(com.tencent.ysdk.module.AntiAddiction.impl.a.c.a_2 response) {
            // Only a response whose a is 0 and whose rule list f is non-empty produces messages;
            // each rule is posted as its own message 3, carrying an AntiAddictRet built with the
            // response's d value.
            if ((response.a == 0) && (response.f != null) && (response.f.size() > 0)) {
                Iterator<com.tencent.ysdk.module.AntiAddiction.impl.b.c> iterator = response.f.iterator();
                while (iterator.hasNext()) {
                    com.tencent.ysdk.module.AntiAddiction.impl.b.c rule = iterator.next();
                    if (AntiAddictModule.sLogEnable) {
                        Log.d("YSDK_AntiAddiction", "user has time anti-addict limit");
                    }
                    AntiAddictRet ret = new AntiAddictRet(rule.a, rule.b, rule.c_3, rule.d, rule.e, rule.g, response.d, rule.f);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = ret;
                    AntiAddictModule.this.handler.sendMessage(msg);
                }
            }
        }
    }
}
