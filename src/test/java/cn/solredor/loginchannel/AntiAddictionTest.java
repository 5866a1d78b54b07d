/*
 * Drives the anti-addiction flow under Robolectric. YSDKLoginTest.signIn sets a login record, then
 * rules and instructions go through the module, YSDKCallback.executeInstruction and the reporting
 * API. The tests check the resulting dialogs, popup, sign-outs and report entries. Each test calls
 * GameHost.start first, and calls GameHost.settle or idles the main looper before reading dialogs,
 * so queued UI work has run. The @After method signs out and empties m.a().timeLimitRules so that
 * no login or time-limit rule reaches the next test.
 */
package cn.solredor.loginchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.solredor.newdida.R;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.d.m;
import com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule;
import com.tencent.ysdk.module.AntiAddiction.impl.b.c;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lua.GameHost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    /**
     * Builds one instruction in the JSON shape the module is fed. Only type, modal, title and
     * ruleFamily vary. Content "C", the URL and ruleName "R1" are fixed, which is why the
     * game-time test expects its report under R1.
     */
    private static JSONObject rule(int type, int modal, String title, String family) throws Exception {
        return new JSONObject().put("type", type).put("modal", modal).put("title", title)
                .put("content", "C").put("url", "http://localhost/rule").put("ruleName", "R1")
                .put("ruleFamily", family);
    }

    /**
     * Checks that the latest dialog's positive button reads 知道了, clicks it, and idles the main
     * looper so the click's handlers have run before the caller checks login state or the next
     * dialog.
     */
    private static void clickKnown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("知道了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Time-limit rules are assigned directly in the game-time test and would otherwise still be
     * present for later tests.
     */
    @After
    public void signOut() {
        LoginUtils.onLogout();
        m.a().timeLimitRules = new ArrayList<>();
    }

    /**
     * A modal 1 login rule reaches the callback once and shows one dialog. It blocks a second
     * instruction while it is up and signs the user out when acknowledged.
     */
    @Test
    public void aLoginRuleOutsideLoginShowsOneForcedDialog() throws Exception {
        GameHost.start();
        YSDKLoginTest.signIn(0, 1, "OID");
        final List<String> seen = new ArrayList<>();
        LoginAntiAddictCallBack cb = new LoginAntiAddictCallBack() {
            public void onVisitorLogin() { seen.add("visitor"); }
            public void onRegisterRealName() { seen.add("realName"); }
            public void onExecuteInstruction(AntiAddictRet ret) { seen.add("execute " + ret.title); }
            public void onRequestLogin(int type) { seen.add("login"); }
        };
        JSONObject rules = new JSONObject().put("ret", 0).put("traceId", "TR")
                .put("instructions", new org.json.JSONArray().put(rule(1, 1, "T", "xg_work_tip")));
        // The answer with ret 0 and an instructions array is accepted (true). The one holding only
        // a traceId is refused (false) and must add nothing to seen, which the single-element list
        // checked after settle proves.
        assertTrue(YSDKApi.getAntiAddictModule().checkAntiAddictionLoginRules(rules, new JSONObject(), cb, false));
        assertFalse(YSDKApi.getAntiAddictModule().checkAntiAddictionLoginRules(
                new JSONObject().put("traceId", "TR"), new JSONObject(), cb, false));
        GameHost.settle();
        assertEquals(Collections.singletonList("execute T"), seen);

        // The dialog's title and message come from the rule's title and content fields, T and C.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("T", shadowOf(dialog).getTitle().toString());
        assertEquals("C", shadowOf(dialog).getMessage().toString());
        // A second instruction while one is shown is dropped.
        YSDKCallback.executeInstruction(new AntiAddictRet(2, 0, "T2", "C2", "", "xg_work_tip", "TR", "R2"));
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        clickKnown();
        // Modal 1 signs the user out.
        assertEquals("", UserApi.getInstance().getLoginRecord().open_id);
        // With the first dialog closed a new instruction is shown again, so the click released the
        // one-at-a-time guard.
        YSDKCallback.executeInstruction(new AntiAddictRet(2, 0, "T3", "C3", "", "xg_work_tip", "TR", "R3"));
        assertEquals("T3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickKnown();
    }

    /**
     * A type 3 instruction opens a popup whose WebView loads the instruction's URL. Pressing the
     * close view dismisses it and clears YSDKCallback.mAntiAddictExecuteState, so a later
     * instruction is not taken as still running.
     */
    @Test
    public void aFloatingInstructionLoadsItsPageUntilClosed() {
        GameHost.start();
        YSDKCallback.executeInstruction(new AntiAddictRet(3, 0, "T", "C", "http://localhost/page", "xg_work_tip", "TR", "R"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView web = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("http://localhost/page", shadowOf(web).getLastLoadedUrl());
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());
        assertFalse(YSDKCallback.mAntiAddictExecuteState);
    }

    /**
     * setGameStart and setGameEnd return false with no user. Once signed in, start succeeds once
     * and a repeated start is refused.
     */
    @Test
    public void gameTimeIsCountedOnlyForASignedInUserAndAnsweredWithTimeLimits() throws Exception {
        GameHost.start();
        AntiAddictModule module = YSDKApi.getAntiAddictModule();
        assertFalse(module.setGameStart());
        assertFalse(module.setGameEnd());

        YSDKLoginTest.signIn(0, 2, "OID");
        assertTrue(module.setGameStart());
        assertFalse(module.setGameStart());
        // The time-limit rule set just before setGameEnd is what the end answers with: its title
        // Late is shown, and the last entry in m.a().reports carries the rule's ruleName R1.
        m.a().timeLimitRules = Collections.singletonList(new c(rule(1, 0, "Late", "xg_holiday_tip")));
        assertTrue(module.setGameEnd());
        GameHost.settle();
        assertEquals("Late", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The shown instruction is reported under its rule's name.
        assertEquals("R1", ((com.tencent.ysdk.module.AntiAddiction.impl.a.b.b) m.a().reports.get(m.a().reports.size() - 1)).a);
        clickKnown();
        // Ending again after the dialog is acknowledged returns false.
        assertFalse(module.setGameEnd());
    }

    /**
     * The duration goes in as 2500 and the report holds 2, so milliseconds become whole seconds by
     * dropping the remainder, not by rounding half up to 3. The assertion expects report.a, .b, .c
     * and .e to be the rule name R, trace id TR, 2 and open id OID.
     */
    @Test
    public void anExecutedInstructionIsReportedInWholeSeconds() {
        GameHost.start();
        YSDKLoginTest.signIn(0, 1, "OID");
        YSDKApi.reportAntiAddictExecute(new AntiAddictRet(1, 0, "T", "C", "", "xg_work_tip", "TR", "R"), 2500);
        com.tencent.ysdk.module.AntiAddiction.impl.a.b.b report =
                (com.tencent.ysdk.module.AntiAddiction.impl.a.b.b) m.a().reports.get(m.a().reports.size() - 1);
        assertEquals(Arrays.asList("R", "TR", 2, "OID"), Arrays.asList(report.a, report.b, report.c, report.e));
    }
}
