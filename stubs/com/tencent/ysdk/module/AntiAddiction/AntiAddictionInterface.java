/*
 * Stand-in for the YSDK sign-in SDK's anti-addiction module interface.
 */
package com.tencent.ysdk.module.AntiAddiction;

import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

import org.json.JSONObject;

public interface AntiAddictionInterface {
    boolean checkAntiAddictionLoginRules(JSONObject ruleData, JSONObject userRuleInfo, LoginAntiAddictCallBack callBack, boolean isLogin);

    boolean isVisitorState();

    void onRegisterWindowClose();

    void registerRealName();

    void reportExecute(AntiAddictRet ret, long execTime);

    void resetGameStartFromBackground();

    void setAntiAddictionListener(AntiAddictListener listener);

    void setGameBackground();

    boolean setGameEnd();

    boolean setGameStart();

    void setLogEnable(boolean enable);

    void setRegisterWindowClose(AntiRegisterWindowCloseListener listener);

    void setVisitorState(boolean state);

    void visitorLogin();
}
