/*
 * Drives AppActivity's static bridge methods under Robolectric. Each test starts the activity
 * through GameHost, calls the methods, then calls GameHost.settle so that work posted to the main
 * looper and the GL thread has run before the assertions. Results meant for Lua are read back from
 * Cocos2dxLuaJavaBridge.received through GameHost.lua, keyed by the callback id passed in, so each
 * check is the exact sequence of strings a Lua function would get. Dialogs are read from
 * ShadowAlertDialog and clicked. Activity-for-result flows are answered with shadow receiveResult
 * calls, in the order the activity starts them.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.console.MediaScanner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The three permissions the activity asks for at start, in the order StartTest sees them
     * requested; the result arrays passed to onRequestPermissionsResult below line up with this
     * order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clicks a button of the most recent dialog and settles, so the click handler and anything it
     * posts to the main or GL thread have run before the caller asserts; the dialog is returned
     * for checks of its title or message.
     */
    private static AlertDialog clickAndSettle(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        GameHost.settle();
        return dialog;
    }

    @Test
    public void batteryBroadcastAndSignalClamping() {
        GameHost.start();
        // Level 3 out of scale 5 must read back as 60, that is 3 * 100 / 5, once settle has
        // delivered the broadcast to the activity's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 5));
        GameHost.settle();
        assertEquals(60, AppActivity.getCurrPower());

        // Signal strength in dBm over 100 levels: -100 and below give 0, -55 and above give 100,
        // so out-of-range input is clamped rather than rejected; -70 is 30 of the 45 dB between
        // the ends, which the expected 66 matches.
        assertEquals(0, AppActivity.calculateSignalLevel(-120, 100));
        assertEquals(0, AppActivity.calculateSignalLevel(-100, 100));
        assertEquals(66, AppActivity.calculateSignalLevel(-70, 100));
        assertEquals(100, AppActivity.calculateSignalLevel(-55, 100));
        assertEquals(100, AppActivity.calculateSignalLevel(-20, 100));
    }

    @Test
    public void appAndDeviceInfo() {
        GameHost.start();
        // These values come from the app's manifest and resources as Robolectric loads them; the
        // channel id is read from application meta-data.
        assertEquals("嘀嗒", AppActivity.getAppName());
        assertEquals("com.tencent.tmgp.lp.dida", AppActivity.getBundleId());
        assertEquals("1.0.0", AppActivity.getAppVersion());
        assertEquals(1, AppActivity.getAppVersionCode());
        assertEquals("1001", AppActivity.getApplationMetaData("LP_CHANNEL_ID"));
        assertTrue(new File(AppActivity.getInstallDir()).isDirectory());
        assertEquals("0.0.0.0", AppActivity.getLocalIpAddress());

        AppActivity.s_thirdparty_token = "tok";
        AppActivity.s_thirdparty_userId = "uid";
        // sdkutil_kv answers from the static fields just set; the second key is in lower case, so
        // the match must ignore case, and an unknown key gives an empty string, not null.
        assertEquals("tok", AppActivity.sdkutil_kv("ThirdParty_Token"));
        assertEquals("uid", AppActivity.sdkutil_kv("thirdparty_userid"));
        assertEquals("", AppActivity.sdkutil_kv("other"));
    }

    @Test
    public void deniedForGoodOpensTheSettingsDialog() {
        AppActivity activity = GameHost.start().get();
        // Request code 999 matches the start-up request; three -1 entries (PERMISSION_DENIED) with
        // no rationale to show count as refused for good, which leads to a dialog pointing at the
        // app's settings page.
        activity.onRequestPermissionsResult(999, PERMISSIONS, new int[] {-1, -1, -1});
        GameHost.settle();

        // The positive button must start the application details settings screen for this package.
        AlertDialog dialog = clickAndSettle(AlertDialog.BUTTON_POSITIVE);
        assertEquals("需要权限", shadowOf(dialog).getTitle().toString());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.tencent.tmgp.lp.dida"), settings.getData());
    }

    @Test
    public void turnedDownBeforeExplainsThenAsksAgain() {
        AppActivity activity = GameHost.start().get();
        // Marking the permission as refused before makes shouldShowRequestPermissionRationale
        // true, so the activity explains first; only the explanation dialog's positive button
        // issues the request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        activity.requestMorePermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION});
        GameHost.settle();

        AlertDialog dialog = clickAndSettle(AlertDialog.BUTTON_POSITIVE);
        assertEquals("申请权限", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("GPS定位权限"));
        // The request made after the click covers just the permission passed in, not the full
        // start-up set.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void allGrantedAsksAndShowsNothing() {
        // With all three granted before start, the activity requests nothing, and a result of all
        // zeros (PERMISSION_GRANTED) raises no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AppActivity activity = GameHost.start().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(999, PERMISSIONS, new int[] {0, 0, 0});
        GameHost.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void orientationAndStatusBar() {
        AppActivity activity = GameHost.start().get();
        // With auto-rotation on, landscape uses the sensor variant, which follows both landscape
        // sides; with it off, fixed landscape. setLandscape takes effect without a settle.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        AppActivity.setLandscape(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        AppActivity.setLandscape(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        AppActivity.setLandscape(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        View decor = activity.getWindow().getDecorView();
        // While the status bar is hidden, setStatusBarContentColor leaves the light-status-bar
        // flag unset and the reported height is 0.
        AppActivity.setStatusBarContentColor(false);
        GameHost.settle();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals(0, AppActivity.getStatusBarHeight());

        // Once the bar is shown, false sets the light flag and lays content out under the bar; 25
        // is the status bar height in this test environment.
        AppActivity.showStatusBar(true);
        AppActivity.setStatusBarContentColor(false);
        GameHost.settle();
        int flags = decor.getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        assertEquals(25, AppActivity.getStatusBarHeight());
        AppActivity.setStatusBarContentColor(true);
        GameHost.settle();
        // true clears only the light flag and leaves every other flag as it was.
        assertEquals(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
    }

    @Test
    public void clipboardCertificationAndDialogs() {
        AppActivity activity = GameHost.start().get();
        // Three bridge calls are queued before one settle: a clipboard copy, a certification
        // report to callback 4, and a dialog whose actions text is not JSON.
        AppActivity.CopyTextToClipboard("房间 42");
        AppActivity.ThirdParty_HaveCertification(4);
        AppActivity.ShowSysDialog("t", "m", "not json", 6);
        GameHost.settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("房间 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Certification reaches Lua as a JSON string with haveCertification 1, found under
        // callback id 4.
        assertEquals(Arrays.asList("{\"haveCertification\":1}"), GameHost.lua(4));
        // Actions that do not parse as JSON show no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With two actions, the one styled cancel lands on the positive button and the one styled
        // ok on the negative; clicking the negative sends the go action back as JSON with
        // should_exit 0.
        AppActivity.ShowSysDialog("标题", "内容",
                "{\"go\":{\"title\":\"去\",\"style\":\"ok\"},\"no\":{\"title\":\"不\",\"style\":\"cancel\"}}", 7);
        GameHost.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        clickAndSettle(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("{\"name\":\"go\",\"title\":\"去\",\"style\":\"ok\",\"should_exit\":\"0\"}"),
                GameHost.lua(7));
        // After it has fired, Lua function 7 is released, which the bridge records as "lua release
        // 7".
        assertTrue(Cocos2dxLuaJavaBridge.received.contains("lua release 7"));
        // An action without a style gets the neutral button.
        AppActivity.ShowSysDialog("t", "m", "{\"x\":{\"title\":\"好\"}}", 8);
        GameHost.settle();
        assertEquals("好", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        // An exit dialog with the flag true shows a single 确定 button in the negative slot and
        // hides the positive one.
        AppActivity.ShowExitDialog("更新", "请重启", true);
        GameHost.settle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void pickedAndTakenImagesAreCroppedAndSaved() throws Exception {
        // The picture flows run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = GameHost.start().get();
        String path = new File(tmp.getRoot(), "head/me.png").getPath();
        // Callback 5, target path and a 64 by 48 crop. There are two activity-for-result hops: the
        // pick returns a content URI, the activity passes it to a crop intent carrying outputX and
        // outputY, and the bitmap in the crop's data extra is written to the path.
        AppActivity.selLocalImage(5, path, 64, 48);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/3");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(64, crop.intent.getIntExtra("outputX", 0));
        assertEquals(48, crop.intent.getIntExtra("outputY", 0));
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(new File(path).length() > 0);
        // Lua gets the picked URI prefixed with "log:" first, then the saved path, after which
        // function 5 is released.
        assertEquals(Arrays.asList("log:" + picked, path), GameHost.lua(5));
        assertTrue(Cocos2dxLuaJavaBridge.received.contains("lua release 5"));

        // Registers a MediaScanner provider under the MediaStore authority for the capture flow.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        AppActivity.takePicture(8, path, 32, 32);
        IntentForResult take = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The capture goes to a temp.jpg whose URI is kept in s_takePictureUri; on RESULT_OK with
        // an empty intent the activity crops that stored URI, since the result carries none.
        Uri temp = AppActivity.s_takePictureUri;
        assertTrue(temp.getPath().endsWith("/temp.jpg"));
        shadowOf(activity).receiveResult(take.intent, Activity.RESULT_OK, new Intent());
        assertEquals(temp, shadowOf(activity).getNextStartedActivityForResult().intent.getData());

        Uri[][] chosen = new Uri[1][];
        // Request code 100 takes the file-chooser path: the chosen URI goes to the registered
        // ValueCallback as a one-element array, and the helper's callback is cleared after use.
        Cocos2dxHelper.setValueCallbacks(new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        });
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, chosen[0]);
        assertNull(Cocos2dxHelper.getValueCallbacks());
    }

    @Test
    public void bundledImageIsReadAndSaved() throws Exception {
        GameHost.start();
        // The icon is looked up as a bundled resource by name; its first two bytes, 0x89 then 'P',
        // begin the PNG signature.
        byte[] icon = AppActivity.getResFileData("icon");
        assertNotNull(AppActivity.getRes("icon"));
        assertEquals((byte) 0x89, icon[0]);
        assertEquals('P', icon[1]);
        File saved = new File(tmp.getRoot(), "new/dir/icon.png");
        // saveImageToSdcard creates the missing new/dir parents and writes the same bytes
        // getResFileData returned.
        AppActivity.saveImageToSdcard("icon", saved.getPath());
        assertArrayEquals(icon, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void deepLinksAreQueuedUntilTheCallbackRegisters() {
        // With the callback id reset to 0, links that arrive before setWebCallback have no
        // receiver and must be queued.
        AppActivity.s_webLuaCallbackFunction = 0;
        Cocos2dxLuaJavaBridge.received.clear();
        // Built directly instead of through GameHost.start, so that the launching intent can carry
        // a link.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WECHAT_APP_ID://room=1"))).setup();
        GameHost.settle();
        AppActivity activity = controller.get();
        // room=2 arrives through onNewIntent; RunAndShowUI adds a query-only link, and its empty
        // call adds nothing; all of these wait for setWebCallback(9).
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WECHAT_APP_ID://room=2")));
        activity.RunAndShowUI("a=1");
        activity.RunAndShowUI("");
        AppActivity.setWebCallback(9);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WECHAT_APP_ID://room=3")));
        // A link with another scheme must be dropped, while room=3, arriving after registration,
        // goes straight through.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("other://room=4")));
        GameHost.settle();

        // Queued links are flushed in arrival order, ahead of later ones; a link passes on only
        // the part after "://", while RunAndShowUI's text is wrapped into a full link after "?".
        List<String> expected = Arrays.asList("room=1", "room=2", "YOUR_WECHAT_APP_ID://?a=1", "room=3");
        assertEquals(expected, GameHost.lua(9));
        // Clears the id again so that later tests do not deliver to function 9.
        AppActivity.s_webLuaCallbackFunction = 0;
    }
}
