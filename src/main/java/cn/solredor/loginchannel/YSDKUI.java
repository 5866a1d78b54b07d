/*
 * Carries out the UI side of YSDK login events for YSDKCallback: it starts the profile query after
 * login, logs out, prompts on an account mismatch, and reports failures to the game as error JSON
 * through LoginUtils.OnSendAuth. stopWaiting and sendResult only write to the log file.
 */
package cn.solredor.loginchannel;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.solredor.utils.LogFile;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.cocos2dx.lua.AppActivity;

public class YSDKUI {

    private final static String LOG_TAG = "YSDKCallback_LOG";

    public void stopWaiting() {
        LogFile.log("stopWaiting");
    }

    public void showToastTips(String tips){
        LogFile.log("showToastTips ： " + tips);
        // Nothing is displayed; the tip text becomes errCodeStr of an error result sent to the
        // game.
        LoginUtils.OnSendAuth("{\"thirdparty_login_result\":\"error\", \"errCodeStr\":\"" + tips + "\"}");
    }

    public void letUserLogin(UserLoginRet ret) {
        LogFile.log("letUserLogin");
        YSDKPerson.Build(ret.platform, ret.getAccessToken(), ret.getPayToken(), ret.open_id, ret.flag, ret.msg, ret.pf, ret.pf_key);
        // Platform 1 queries QQ; any other value queries WeChat.
        YSDKApi.queryUserInfo(ret.platform==1?ePlatform.QQ:ePlatform.WX);
    }
    
    public void letUserLogout() {
        LogFile.log("letUserLogout");
        YSDKApi.logout();
    }

    public void showDiffLogin(){
        LogFile.log("showDiffLogin");
        // Posted to the UI thread of AppActivity.self because Android dialogs must be created
        // there.
        AppActivity.self.runOnUiThread(new Runnable() {
            public void run() {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AppActivity.self);
                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Each choice first sends its message as an error result and then switches
                        // account; if switchUser returns false, the user is logged out.
                        showToastTips("选择使用本地账号");
                        if (!YSDKApi.switchUser(false)) {
                            letUserLogout();
                        }
                    }
                });
                builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showToastTips("选择使用拉起账号");
                        if (!YSDKApi.switchUser(true)) {
                            letUserLogout();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    public void sendResult(String result){
        LogFile.log("result");
    }
}
