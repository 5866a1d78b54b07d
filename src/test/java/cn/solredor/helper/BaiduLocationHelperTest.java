/*
 * Tests BaiduLocationHelper on Robolectric, where fixes come from the LocationManager's last-known
 * location and addresses from a Geocoder. A fix reaches the Lua function set by
 * setLocationChangeCallback as JSON and is copied into Const, and reverse geocoding fills in the
 * address parts. Pausing stops deliveries and resuming restarts them. A missing permission
 * triggers a request. Forward and reverse lookups answer only when the geocoder finds something.
 */
package cn.solredor.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.solredor.baidu.location.Const;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaiduLocationHelperTest {
    private AppActivity activity;
    private LocationManager lm;

    @Before
    public void setUp() {
        // The singleton keeps the first activity: start each test with a fresh one.
        ReflectionHelpers.setStaticField(BaiduLocationHelper.class, "instance", null);
        // mSearch is a static field that an earlier test may have left set; clearing it keeps the
        // createSearch and stopUpdateLocation checks independent.
        BaiduLocationHelper.mSearch = null;
        activity = GameHost.start().get();
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A fixed altitude of 12 and a fixed time let the JSON fields be checked as exact strings.
     */
    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(12);
        location.setTime(1700000000000L);
        return location;
    }

    private static List<Address> found(double latitude, double longitude, String city) {
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality(city);
        address.setAddressLine(0, city + "人民大道");
        return Collections.singletonList(address);
    }

    /**
     * Returns the newest text sent to that Lua function, parsed as JSON; it throws on an empty
     * list.
     */
    private static JSONObject last(int fnid) {
        List<String> texts = GameHost.lua(fnid);
        return JSON.parseObject(texts.get(texts.size() - 1));
    }

    @Test
    public void locationOnceSendsTheFixAndStoresItInConst() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 31.2, 121.5));
        BaiduLocationHelper.setLocationChangeCallback(7);
        BaiduLocationHelper.getLocationOnce();
        GameHost.settle();

        JSONObject json = last(7);
        // Fields are read as strings: result is the text true, and altitude 12 comes out as 12.0.
        assertEquals("true", json.getString("result"));
        assertEquals("31.2", json.getString("latitude"));
        assertEquals("121.5", json.getString("longitude"));
        assertEquals("12.0", json.getString("altitude"));
        assertNotNull(json.getString("time"));
        assertEquals(31.2, Const.LATITUDE, 1e-9);
        assertEquals(121.5, Const.LONGITUDE, 1e-9);

        // The address parts come from the host's geocoder.
        Geocoder geocoder = ReflectionHelpers.getField(BaiduLocationHelper.getInstance().mLocationClient, "geocoder");
        shadowOf(geocoder).setFromLocation(found(31.2, 121.5, "上海市"));
        BaiduLocationHelper.getLocationOnce();
        GameHost.settle();
        // The second request adds a second message rather than replacing the first.
        assertEquals(2, GameHost.lua(7).size());
        assertEquals("上海市", last(7).getString("city"));
        assertEquals("上海市", Const.CITY);
        // ADDRESS takes the full address line and CITY takes the locality.
        assertEquals("上海市人民大道", Const.ADDRESS);

        // AppActivity's pause stops the client and drops the geocoder; its resume starts the client.
        BaiduLocationHelper.createSearch();
        BaiduLocationHelper.stopUpdateLocation();
        assertNull(BaiduLocationHelper.mSearch);
        // While the client is stopped, a request sends nothing, so the count stays at 2.
        BaiduLocationHelper.getInstance().mLocationClient.requestLocation();
        GameHost.settle();
        assertEquals(2, GameHost.lua(7).size());
        BaiduLocationHelper.onResumeLocation();
        GameHost.settle();
        // After resume, the last-known GPS fix, still set, arrives as the third message.
        assertEquals(3, GameHost.lua(7).size());
    }

    @Test
    public void locationWithoutPermissionAsksAndWithoutFixFails() {
        BaiduLocationHelper.setLocationChangeCallback(7);
        BaiduLocationHelper.getLocationOnce();
        GameHost.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With the permission missing, the request goes out with code 0 and nothing reaches Lua.
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertTrue(GameHost.lua(7).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted but no last-known location, the answer is a failure.
        BaiduLocationHelper.getLocationOnce();
        GameHost.settle();
        JSONObject json = last(7);
        assertEquals("false", json.getString("result"));
        assertTrue(json.getString("error").contains("62"));

        // A failure without a message sends an empty one.
        BaiduLocationHelper.getInstance().locationCallback(false, (String) null);
        GameHost.settle();
        // The null text becomes an error field of empty text rather than a missing field.
        assertEquals("", last(7).getString("error"));
    }

    @Test
    public void geocodingAnswersFoundResultsOnly() {
        BaiduLocationHelper.setGetLocationByAddressCallback(8);
        BaiduLocationHelper.setGetAddressByLocationCallback(9);
        BaiduLocationHelper.createSearch();
        // createSearch sets up mSearch's geocoder; setting its results afterwards changes what
        // both lookups find.
        Geocoder geocoder = ReflectionHelpers.getField(BaiduLocationHelper.mSearch, "geocoder");

        BaiduLocationHelper.getLocationByAddress("上海");
        GameHost.settle();
        // Before any result is set, the address lookup sends nothing at all, not even a failure.
        assertTrue(GameHost.lua(8).isEmpty());

        shadowOf(geocoder).setFromLocation(found(31.23, 121.47, "上海市"));
        BaiduLocationHelper.getLocationByAddress("上海");
        GameHost.settle();
        JSONObject json = last(8);
        assertEquals("31.23", json.getString("latitude"));
        assertEquals("121.47", json.getString("longitude"));

        // The reverse lookup answers with the city as plain text, not JSON.
        BaiduLocationHelper.getAddressByLocation(31.2f, 121.5f);
        GameHost.settle();
        assertEquals(Collections.singletonList("上海市"), GameHost.lua(9));
    }
}
