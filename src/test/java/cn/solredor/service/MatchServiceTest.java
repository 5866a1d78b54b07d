/*
 * Tests the match reminder service. A signup.json of match entries keyed by id is written under
 * the app's files folder. The game activity is then paused so it starts and binds MatchService,
 * and the service's own thread is expected to post notifications and rewrite the file.
 * pauseWithSignup wires the binding by hand through Robolectric's shadow application, and
 * awaitRemoved polls the file until the thread has acted. Each test resumes the controller in
 * finally, so a failed assertion does not leave the activity paused.
 */
package cn.solredor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MatchServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Writes signup.json, pauses the game and binds MatchService as Android would. */
    private File pauseWithSignup(ActivityController<AppActivity> controller, String json) throws Exception {
        File signup = new File(app.getFilesDir(), "data/signup.json");
        signup.getParentFile().mkdirs();
        Files.write(signup.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The binder of a created service is registered for MatchService's component, so the
        // bindService issued on pause gets a connection.
        MatchService service = Robolectric.buildService(MatchService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MatchService.class), service.onBind(new Intent()));
        controller.pause();
        Intent bind;
        // Pausing may start other services too, so started intents are skipped until one names
        // MatchService; that intent is then handed to onBind.
        do {
            bind = shadowOf(app).getNextStartedService();
        } while (!MatchService.class.getName().equals(bind.getComponent().getClassName()));
        service.onBind(bind);
        // Idling the main looper lets the connection callbacks for the bind run.
        shadowOf(Looper.getMainLooper()).idle();
        return signup;
    }

    /** Waits until the service's thread has rewritten the file without the given entry. */
    private static JSONObject awaitRemoved(File signup, String key) throws Exception {
        // Another thread removes the entry, so the file is re-read every 20 ms for up to ten
        // seconds. A read that fails to parse is taken as a partial write and retried.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try {
                JSONObject left = new JSONObject(new String(Files.readAllBytes(signup.toPath()), StandardCharsets.UTF_8));
                if (!left.has(key)) {
                    return left;
                }
            } catch (JSONException e) {
                // caught mid-write
            }
            Thread.sleep(20);
        }
        fail("entry " + key + " was not removed");
        return null;
    }

    /**
     * Match times in signup.json are Unix seconds, so the current time is converted the same way.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void pausedGameRemindsOfTheNextMatchThenCancels() throws Exception {
        ActivityController<AppActivity> controller = GameHost.start();
        try {
            // Entry 12 is two minutes ahead, 13 is ten seconds past and 14 is about seventeen
            // minutes ahead. Only 12 is notified and removed; 13 is dropped without a notice, and
            // 14 is kept as not yet due.
            File signup = pauseWithSignup(controller, "{\"12\":{\"matchTime\":" + (now() + 120) + ",\"matchName\":\"周赛\"},"
                    + "\"13\":{\"matchTime\":" + (now() - 10) + ",\"matchName\":\"旧赛\"},"
                    + "\"14\":{\"matchTime\":" + (now() + 1000) + ",\"matchName\":\"月赛\"}}");
            JSONObject left = awaitRemoved(signup, "12");
            assertFalse(left.has("13"));
            assertTrue(left.has("14"));

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = shadowOf(nm).getNotification(12);
            assertEquals("比赛通知", shadowOf(n).getContentTitle().toString());
            // The notification id and the channel id both come from the entry key 12.
            assertEquals("12", n.getChannelId());
            // The text gives the time really left, not the reminder window.
            String text = shadowOf(n).getContentText().toString();
            // Some seconds pass before the thread runs, so the pattern accepts 2 full minutes or 1
            // minute and fifty-odd seconds.
            assertTrue(text, text.matches(".*周赛.*还有(2钟|1钟5\\d秒)就要.*"));
            assertNull(shadowOf(nm).getNotification(13));
            assertNull(shadowOf(nm).getNotification(14));

            // Cancelling unbinds the connection made on pause, which Robolectric records as one
            // unbound connection.
            AppActivity.cancelAllMatchNotify();
            assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        } finally {
            controller.resume();
        }
    }

    @Test
    public void aRestartedStickyServiceHasNoIntent() {
        MatchService service = Robolectric.buildService(MatchService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void longerCheckTimeRemindsEarlier() throws Exception {
        ActivityController<AppActivity> controller = GameHost.start();
        try {
            // With the check time raised to 600 seconds, a match 500 seconds out is already due.
            // Its text shows 8 minutes, because 500 seconds is 8 minutes 20 seconds less the few
            // seconds that have passed.
            AppActivity.setMatchCheckTime(600);
            File signup = pauseWithSignup(controller, "{\"15\":{\"matchTime\":" + (now() + 500) + ",\"matchName\":\"周赛\"}}");
            awaitRemoved(signup, "15");
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(shadowOf(shadowOf(nm).getNotification(15)).getContentText().toString().contains("8钟"));
        } finally {
            controller.resume();
        }
    }
}
