/*
 * Exercises LocationHelper's provider handling on Robolectric. A one-shot request first sends the
 * GPS last-known fix and then keeps listening until a GPS fix arrives. Continuous updates ignore
 * network fixes once GPS has given one, until GPS is disabled. openGPSSetting either opens the
 * location settings or asks for fine location. Updates are registered from a LocateThread, so the
 * tests poll for listeners and Lua messages instead of checking at once.
 */
package cn.solredor.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private AppActivity activity;
    private ShadowLocationManager lm;

    @Before
    public void setUp() {
        // The singleton keeps the first activity: start each test with a fresh one.
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        activity = GameHost.start().get();
        lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        // Stopping in tearDown removes the listeners the background thread registered, so none
        // carry into the next test.
        LocationHelper.stopUpdateLocation();
    }

    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(121.5);
        // Apart by more than the 20 s that the updates ask for.
        location.setTime(1700000000000L + (long) latitude * 60000);
        // Elapsed time grows with latitude as well, 180 s for latitude 3 and 240 s for latitude 4,
        // so each fix is newer than the one before.
        location.setElapsedRealtimeNanos((long) latitude * 60000000000L);
        return location;
    }

    /** Waits until the LocateThread has registered for (or dropped) the given number of providers. */
    private void awaitListeners(int count) throws InterruptedException {
        // Polls up to 200 times at 20 ms, about 4 s, before the final assert reports the count it
        // saw.
        for (int i = 0; i < 200 && lm.getLocationUpdateListeners().size() != count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, lm.getLocationUpdateListeners().size());
    }

    /** The latitudes Lua received, after waiting for the given count. */
    private static List<String> latitudes(int count) throws InterruptedException {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < 200; i++) {
            GameHost.settle();
            // Each round rebuilds the list from every message sent so far, so it returns the full
            // history, which may be shorter than count after about 4 s.
            values.clear();
            for (String text : GameHost.lua(5)) {
                values.add(com.alibaba.fastjson.JSON.parseObject(text).getString("latitude"));
            }
            if (values.size() >= count) {
                break;
            }
            Thread.sleep(20);
        }
        return values;
    }

    @Test
    public void locationOnceSendsLastFixThenUpdatesUntilGps() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 1));
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 2));
        LocationHelper.setCallback(5);
        LocationHelper.getLocationOnce();
        awaitListeners(1);

        lm.simulateLocation(fix("network", 3));
        lm.simulateLocation(fix("gps", 4));
        // Latitude 2, the last-known network fix, is never sent: the one-shot answer used the GPS
        // fix 1, and the network update 3 and the GPS update 4 followed.
        assertEquals(Arrays.asList("1.0", "3.0", "4.0"), latitudes(3));
        // The GPS fix ended the updates.
        awaitListeners(0);
        // Only the first message's result is checked to be the text true.
        assertTrue(GameHost.lua(5).get(0).contains("\"result\":\"true\""));
    }

    @Test
    public void locationDropsNetworkAfterGpsUntilGpsIsDisabled() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationHelper.setCallback(5);
        LocationHelper.getLocation();
        awaitListeners(1);

        lm.simulateLocation(fix("gps", 1));
        // Once GPS has given a fix, the network fix 2 is dropped.
        lm.simulateLocation(fix("network", 2));
        lm.simulateLocation(fix("gps", 3));
        assertEquals(Arrays.asList("1.0", "3.0"), latitudes(2));
        // Disabling GPS lets network fixes through again, as latitude 4 shows.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.simulateLocation(fix("network", 4));
        assertEquals(Arrays.asList("1.0", "3.0", "4.0"), latitudes(3));

        LocationHelper.stopUpdateLocation();
        awaitListeners(0);
    }

    @Test
    public void openGpsSettingOpensSettingsOrAsksForPermission() throws InterruptedException {
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        OSSettingsHelper.openGPSSetting();
        // With GPS off, openGPSSetting starts the system location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // GPS stays off but network is now on, and this time openGPSSetting asks for permission
        // instead of opening the settings.
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        OSSettingsHelper.openGPSSetting();
        ShadowActivity.PermissionsRequest request = null;
        // The request is polled for up to about 4 s until one with a single permission appears.
        for (int i = 0; i < 200; i++) {
            request = shadowOf(activity).getLastRequestedPermission();
            if (request.requestedPermissions.length == 1) {
                break;
            }
            Thread.sleep(20);
        }
        // The request code is 999, distinct from the 0 that BaiduLocationHelper's request uses.
        assertEquals(999, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
    }
}
