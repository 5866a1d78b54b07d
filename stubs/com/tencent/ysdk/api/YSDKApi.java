/*
 * Stand-in for the YSDK sign-in and billing SDK's entry point. Login answers with the stand-in's
 * login record (not signed in unless a test sets one), and billing answers unpaid unless a test's
 * own call sets the next answer.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.f;
import com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.stat.impl.b;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.Vector;

public class YSDKApi {
    private static UserListener userListener;
    private static BuglyListener buglyListener;
    private static AntiAddictModule antiAddictModule;
    /** What the last purchase asked for (the token or the PayItem) and its icon bytes. */
    public static volatile Object lastGoods;
    public static volatile byte[] lastGoodsIcon;
    private static volatile PayRet nextPayAnswer;

    public static void onCreate(Activity activity) {
        f.a().a(activity);
    }

    public static void onResume(Activity activity) {
        b.a(true);
    }

    public static void onPause(Activity activity) {
        b.a(false);
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Empty here; in YSDK this and handleIntent carry the QQ or WeChat sign-in result back into
     * the SDK.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        getAntiAddictModule().setAntiAddictionListener(listener);
    }

    /** The anti-addiction module, made and initialised on first use. */
    public static synchronized AntiAddictModule getAntiAddictModule() {
        if (antiAddictModule == null) {
            antiAddictModule = new AntiAddictModule();
            antiAddictModule.init();
        }
        return antiAddictModule;
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        String packageName = platform == ePlatform.QQ ? "com.tencent.mobileqq"
                : platform == ePlatform.WX ? "com.tencent.mm" : null;
        try {
            return packageName != null
                    && f.a().g().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void login(ePlatform platform) {
        // The platform is ignored and no QQ or WeChat sign-in screen opens, unlike YSDK; the
        // stored record is answered as it is.
        final UserLoginRet record = UserApi.getInstance().getLoginRecord();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                userListener.OnLoginNotify(record);
            }
        });
    }

    public static void logout() {
        UserApi.getInstance().setLoginRecord(new UserLoginRet(), new Vector<>());
    }

    public static void queryUserInfo(ePlatform platform) {
        final UserRelationRet ret = new UserRelationRet();
        // Success and UserApi's persons are answered at once, where YSDK asks its server for this
        // data.
        ret.flag = 0;
        ret.platform = platform.ordinal();
        ret.persons.addAll(UserApi.getInstance().getPersons());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                userListener.OnRelationNotify(ret);
            }
        });
    }

    /** No other account is held here, so there is nothing to switch to. */
    public static boolean switchUser(boolean useWakeupAccount) {
        return false;
    }

    public static void setAntiAddictGameStart() {
        getAntiAddictModule().setGameStart();
    }

    public static void setAntiAddictGameEnd() {
        getAntiAddictModule().setGameEnd();
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long execTime) {
        getAntiAddictModule().reportExecute(ret, execTime);
    }

    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] appResData, String ysdkExt, PayListener listener) {
        // Zone and extension values are dropped and no payment screen opens, unlike YSDK's payment
        // flow.
        answerPurchase(goodsTokenUrl, appResData, listener);
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String midasAppKey, byte[] appResData,
                                String midasExt, String ysdkExt, PayListener listener) {
        answerPurchase(item, appResData, listener);
    }

    /** The answer to the next purchase only; a test's own call sets it. */
    public static void setNextPayAnswer(PayRet ret) {
        nextPayAnswer = ret;
    }

    private static void answerPurchase(Object goods, byte[] icon, final PayListener listener) {
        lastGoods = goods;
        lastGoodsIcon = icon;
        final PayRet answer = nextPayAnswer != null ? nextPayAnswer : new PayRet();
        nextPayAnswer = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(answer);
            }
        });
    }
}
