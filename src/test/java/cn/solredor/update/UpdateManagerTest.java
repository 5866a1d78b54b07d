/*
 * Runs UpdateManager against a local HTTP server on a free loopback port. The server answers
 * /update.json with the body each test sets and records every query string. check() sets the body,
 * starts a check and waits until either a dialog appears or the UpdateManager tag logs the
 * expected outcome. A test can then assert on the request query, the offer dialog and the intent
 * its button starts.
 */
package cn.solredor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private HttpServer server;
    private String body;
    /**
     * Filled on the server's thread and read on the test thread, hence a concurrent list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private String url;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update.json", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Runs the check and waits, bounded, for its dialog or for its thread to log the outcome. */
    private AlertDialog check(AppActivity activity, String json, String outcome) throws Exception {
        body = json;
        new UpdateManager(activity, url, 1001).checkUpdate();
        // The check runs off the main thread, so each pass idles the main looper to run posted
        // dialog work and then checks again, every 20 ms for up to ten seconds. A null outcome
        // means only a dialog can end the wait.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                return dialog;
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UpdateManager")) {
                if (outcome != null && item.msg.contains(outcome)) {
                    return null;
                }
            }
            Thread.sleep(20);
        }
        fail("update check did not finish");
        return null;
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        AppActivity activity = GameHost.start().get();
        // Version code 2 counts as newer and gets an offer dialog naming versionName. The third
        // constructor argument reaches the server as origin=1001, and the positive button opens
        // the answer's url with ACTION_VIEW.
        AlertDialog dialog = check(activity, "{\"versionCode\":2,\"versionName\":\"1.1.0\",\"url\":\"http://127.0.0.1/dida.apk\"}", null);
        assertEquals("origin=1001", queries.get(queries.size() - 1));
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.0"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/dida.apk"), view.getData());
    }

    @Test
    public void sameVersionOrBadAnswerShowsNothing() throws Exception {
        AppActivity activity = GameHost.start().get();
        // Each case ends on its log line: the same version code logs no newer version, a body that
        // is not JSON logs a JSONException, and neither shows a dialog.
        assertNull(check(activity, "{\"versionCode\":1,\"versionName\":\"1.0.0\",\"url\":\"http://127.0.0.1/dida.apk\"}", "no newer version"));
        assertNull(check(activity, "not json", "JSONException"));
    }
}
