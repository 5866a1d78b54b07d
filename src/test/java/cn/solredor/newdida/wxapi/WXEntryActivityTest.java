/*
 * Sends WeChat auth answers through both entry activities and checks the two messages Lua gets:
 * the login result on callback 51, and the answer's fields under wxOnResp. The helper resets the
 * user id and token and saves the WeChat callback before each answer, so every answer starts from
 * token old, and a changed token can only come from that answer's code.
 */
package cn.solredor.newdida.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.solredor.loginchannel.LoginUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tmgp.lp.dida.wxapi.SSDKWXEntryActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /** Hands a login answer to a fresh entry activity; returns what Lua got: login JSON, wxOnResp JSON. */
    private static JSONObject[] answer(Class<? extends Activity> type, int errCode, String state) throws Exception {
        GameHost.start();
        // The token starts as old so a test can tell whether an answer replaced it with its code.
        AppActivity.s_thirdparty_userId = "user1";
        AppActivity.s_thirdparty_token = "old";
        LoginUtils.SaveLuaParam(AppActivity.AccountType.WeChat.getCode(), 51);
        Activity entry = Robolectric.buildActivity(type).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.state = state;
        resp.code = "code1";
        ((IWXAPIEventHandler) entry).onResp(resp);
        GameHost.settle();
        // The activity must finish after handing the answer on, and exactly one login message must
        // reach callback 51.
        assertTrue(entry.isFinishing());
        assertEquals(1, GameHost.lua(51).size());
        return new JSONObject[] {new JSONObject(GameHost.lua(51).get(0)), new JSONObject(GameHost.lua("wxOnResp").get(0))};
    }

    @Test
    public void aLoginAnswerReachesLuaThroughBothEntryActivities() throws Exception {
        // Each entry class gets an accepted answer and then a cancelled one, both with the
        // expected state string, so the two classes are held to the same behaviour.
        for (Class<? extends Activity> type : new Class[] {WXEntryActivity.class, SSDKWXEntryActivity.class}) {
            JSONObject[] got = answer(type, BaseResp.ErrCode.ERR_OK, "lepai_hall_str2016");
            assertEquals("code1", AppActivity.s_thirdparty_token);
            assertEquals("ok", got[0].getString("thirdparty_login_result"));
            assertEquals("user1", got[0].getString("thirdparty_userid"));
            assertEquals("code1", got[0].getString("thirdparty_token"));
            assertEquals("code1", got[1].getString("code"));
            assertEquals("err_ok", got[1].getString("errCodeStr"));

            // A cancel reports err_user_cancel, passes errCode -2 on to wxOnResp and leaves the
            // token at old.
            got = answer(type, BaseResp.ErrCode.ERR_USER_CANCEL, "lepai_hall_str2016");
            assertEquals("error", got[0].getString("thirdparty_login_result"));
            assertEquals("err_user_cancel", got[0].getString("errCodeStr"));
            assertEquals("-2", got[1].getString("errCode"));
            assertEquals("old", AppActivity.s_thirdparty_token);
        }
    }

    @Test
    public void anAnswerToAnotherRequestStoresNoCode() throws Exception {
        JSONObject[] got = answer(WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "other");
        assertEquals("old", AppActivity.s_thirdparty_token);
        assertEquals("error", got[0].getString("thirdparty_login_result"));
        assertFalse(got[0].has("thirdparty_token"));
        assertFalse(got[1].has("code"));
    }
}
