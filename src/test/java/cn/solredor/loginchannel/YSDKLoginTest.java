/*
 * Checks the YSDK login bridge end to end. A login record is set with signIn, then
 * AppActivity.Thirdparty_Login is called with a type code and a Lua callback id. GameHost.settle
 * runs the queued work, and GameHost.lua(id) lists the strings sent back to Lua. Installed
 * packages decide whether the QQ or WeChat path can be taken. The tests check the JSON sent, its
 * Base64 token, cached silent login, failure tips and the account dialog on wakeup. The @After
 * sign-out keeps one test's login from reaching the next.
 */
package cn.solredor.loginchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Vector;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YSDKLoginTest {

    /**
     * Registers a package with Robolectric's package manager so the app's installed-app checks see
     * it; without this, IsQQInstalled stays false, as the first test expects.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Sets the stand-in's login record (and one person for it) as a signed-in user's. */
    static UserLoginRet signIn(int flag, int platform, String openId) {
        // The flag decides how the login answer is judged: 0 in most tests, 2002 in the failure
        // test. AT and PT are fixed so tests can find them in the sent JSON and decoded token.
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.platform = platform;
        ret.open_id = openId;
        ret.accessToken = "AT";
        ret.payToken = "PT";
        ret.pf = "pf1";
        PersonInfo person = new PersonInfo();
        person.openId = openId;
        person.nickName = "Nick";
        // The person list holds one person with the same open id and nick name Nick, which the
        // decoded token's nickName is checked against.
        UserApi.getInstance().setLoginRecord(ret, new Vector<>(Collections.singletonList(person)));
        return ret;
    }

    /** The token is one Base64 line, and neither it nor the pay token reaches a log. */
    static void assertTokensKeptOutOfTheLog(JSONObject login) {
        // Every log line is searched for the whole token and for the quoted key openkey, so
        // neither the token nor any JSON holding the pay token may appear in a log.
        String token = login.getString("thirdparty_token");
        assertFalse(token, token.contains("\n"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token) || item.msg.contains("\"openkey\""));
        }
    }

    @After
    public void signOut() {
        LoginUtils.onLogout();
    }

    @Test
    public void qqLoginNeedsQQInstalled() {
        GameHost.start();
        assertFalse(AppActivity.IsQQInstalled());
        AppActivity.Thirdparty_Login(115, 11);
        GameHost.settle();
        assertEquals("QQ尚未安装！", ShadowToast.getTextOfLatestToast());
        assertTrue(GameHost.lua(11).isEmpty());
    }

    @Test
    public void qqLoginSendsThePersonThenSilentLoginAndLogout() {
        GameHost.start();
        install("com.tencent.mobileqq");
        assertTrue(AppActivity.IsQQInstalled());
        signIn(0, 1, "OID");
        AppActivity.Thirdparty_Login(115, 12);
        GameHost.settle();

        // Exactly one answer is sent. It carries the open id, the pay token as openkey and the
        // account type. thirdparty_token is Base64 of a second JSON holding open_id, accessToken
        // and nickName.
        assertEquals(1, GameHost.lua(12).size());
        JSONObject login = JSONObject.parseObject(GameHost.lua(12).get(0));
        assertEquals("ok", login.getString("thirdparty_login_result"));
        assertEquals("OID", login.getString("openid"));
        assertEquals("PT", login.getString("openkey"));
        assertEquals("ysdk_qq", login.getString("accounttype"));
        JSONObject token = JSONObject.parseObject(new String(
                Base64.decode(login.getString("thirdparty_token"), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("OID", token.getString("open_id"));
        assertEquals("AT", token.getString("accessToken"));
        assertEquals("Nick", token.getString("nickName"));
        assertTokensKeptOutOfTheLog(login);

        // Silent login answers with the cached person, without asking YSDK.
        UserApi.getInstance().setLoginRecord(new UserLoginRet(), new Vector<>());
        AppActivity.Thirdparty_Login(-1, 13);
        GameHost.settle();
        assertEquals(GameHost.lua(12), GameHost.lua(13));

        // After logout the cache is gone, so a silent login sends nothing to callback 14.
        AppActivity.Thirdparty_Logout();
        AppActivity.Thirdparty_Login(-1, 14);
        GameHost.settle();
        assertTrue(GameHost.lua(14).isEmpty());
    }

    @Test
    public void weChatLoginSendsThePersonWithoutLoggingItsTokens() {
        GameHost.start();
        install("com.tencent.mm");
        signIn(0, 2, "OID");
        AppActivity.Thirdparty_Login(114, 17);
        GameHost.settle();
        JSONObject login = JSONObject.parseObject(GameHost.lua(17).get(0));
        assertEquals("ysdk_wechat", login.getString("accounttype"));
        assertEquals("PT", login.getString("openkey"));
        assertTokensKeptOutOfTheLog(login);
    }

    @Test
    public void aFailedLoginSendsItsTipAndSignsOut() {
        GameHost.start();
        install("com.tencent.mm");
        signIn(2002, 2, "OID");
        AppActivity.Thirdparty_Login(114, 15);
        GameHost.settle();
        assertEquals(Collections.singletonList(
                "{\"thirdparty_login_result\":\"error\", \"errCodeStr\":\"用户取消授权，请重试\"}"), GameHost.lua(15));
        assertEquals("", UserApi.getInstance().getLoginRecord().open_id);
        assertFalse(YSDKPerson.HaveData());
    }

    @Test
    public void anotherAccountOnWakeupAsksWhichToUse() {
        AppActivity activity = GameHost.start().get();
        signIn(0, 1, "OID");
        LoginUtils.SaveLuaParam(115, 16);
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3303;
        new YSDKCallback(activity).OnWakeupNotify(wakeup);
        GameHost.settle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("异账号提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GameHost.settle();
        assertEquals(Collections.singletonList(
                "{\"thirdparty_login_result\":\"error\", \"errCodeStr\":\"选择使用本地账号\"}"), GameHost.lua(16));
        // No other account can be switched to, so the user is signed out.
        assertEquals("", UserApi.getInstance().getLoginRecord().open_id);
    }
}
