/*
 * Bridges Lua scripts running in a cocos2d-x app to the Baidu location SDK and geocoder. One
 * instance is created by getInstance(Activity), which must run before the static entry points,
 * since they all go through getInstance(). Lua registers callbacks by passing function ids to the
 * static setters. Location fixes, errors and geocoding results are turned into strings and posted
 * to the GL thread, where the matching Lua function is called. Locating uses an instance
 * LocationClient built on the first start. Both lookups share one static GeoCoder that is created
 * lazily and destroyed by stopLocate.
 */
package cn.solredor.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.solredor.baidu.location.MyLocationListener;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class BaiduLocationHelper {
    private static final String TAG = "LocateHelper";

    /**
     * Single shared instance; the Activity given on the first getInstance(Activity) call is kept,
     * and later Activities are ignored.
     */
    private static BaiduLocationHelper instance = null;

    /**
     * Lua function ids from the bridge; -1 means none is registered, and each id is released
     * through the bridge before being replaced or in finalize.
     */
    private int locationChangeCallbackid = -1;
    private int getLocationByAddressCallbackid = -1;
    private int getAddressByLocationCallbackid = -1;

    private boolean locateOnce; // 只定位一次
    public Context context;

    private Activity activity;
    private List<String> providers = new ArrayList<String>();
    public LocationClient mLocationClient = null;
    /**
     * Registered on the LocationClient when startLocate first builds it.
     */
    public BDAbstractLocationListener myListener = new MyLocationListener();
    //地址信息检索
    public static GeoCoder mSearch = null;

    // 执行垃圾回收时调用
    @Override
    protected void finalize() throws Throwable {
        // Frees any Lua function references still held when the object is collected.
        releaseLocationChangeCallback();
        releaseGetLocationByAddressCallback();
        releaseGetAddressByLocationCallback();
        super.finalize();
    }

    /**
     * Releases the registered Lua function and resets the id to -1, so a second call does nothing.
     */
    public void releaseLocationChangeCallback() {
        if (locationChangeCallbackid != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(locationChangeCallbackid);
            locationChangeCallbackid = -1;
        }
    }

    public void releaseGetLocationByAddressCallback() {
        if (getLocationByAddressCallbackid != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(getLocationByAddressCallbackid);
            getLocationByAddressCallbackid = -1;
        }
    }

    public void releaseGetAddressByLocationCallback() {
        if (getAddressByLocationCallbackid != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(getAddressByLocationCallbackid);
            getAddressByLocationCallbackid = -1;
        }
    }

    private BaiduLocationHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized BaiduLocationHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new BaiduLocationHelper(activity);
        }
        return instance;
    }

    public static BaiduLocationHelper getInstance() {
        // Assertions are off unless enabled, so without a prior getInstance(Activity) this returns
        // null and the caller fails on its first member access.
        assert instance != null : "call getInstance(Activity activity) first please!";
        return instance;
    }

    private static final int UNKNOWFN = -1;

    /**
     * True when either the GPS or the network provider is enabled; false if the LocationManager is
     * unavailable.
     */
    public static boolean checkLocateEnabled() {
        boolean checked = false;
        LocationManager lm = (LocationManager) (Cocos2dxHelper
                .getActivity().getSystemService(Context.LOCATION_SERVICE));
        if (lm != null) {
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                checked = true;
            }
        }
        return checked;
    }

    /**
     * Both branches ask whether fine location is granted; the result is true only for
     * PERMISSION_GRANTED.
     */
    public static boolean checkPermission() {
        int iret = UNKNOWFN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            iret = ActivityCompat.checkSelfPermission(
                    Cocos2dxHelper.getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            iret = PermissionChecker.checkSelfPermission(
                    Cocos2dxHelper.getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
       
        return iret == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Its ordinal, 0, is the request code passed to requestPermissions.
     */
    public enum RequestPermissionCode {
        Fine_Location
    };

    @SuppressWarnings("deprecation")
    public boolean startLocate() {
        // Setup runs only while no client exists; once it is built, later calls skip straight to
        // start().
        if (mLocationClient == null) {
            // 没有定位权限时先申请权限
            if (!checkPermission()) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                        RequestPermissionCode.Fine_Location.ordinal());

                // Returns false after asking for permission; the request is asynchronous, so
                // locating must be started again once it is granted.
                return false;
            }

            Log.d(TAG, "new LocationClient!");
            mLocationClient = new LocationClient(activity.getApplicationContext());
            mLocationClient.registerLocationListener(myListener);

            LocationClientOption option = new LocationClientOption();
            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            String coorType = "WGS84";

            Log.d("startLocate", coorType);
            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设设置非0，需设置1000ms以上才有效
            option.setScanSpan(0);
            //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
            option.setLocationNotify(true);
            //可选，定位SDK内部是一个service，并放到了独立进程。
            //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
            option.setIgnoreKillProcess(false);
            option.setOpenGps(true); // 打开GPS定位开关。
            option.setIsNeedAddress(true); //设置是否需要地址信息
            //可选，设置wifi模块缓存超时时长，单位ms。
            option.setWifiCacheTimeOut(5 * 60 * 1000);
            //可选，设置定位引擎monitor状态时能否在室内定位
            mLocationClient.startIndoorMode();

            mLocationClient.setLocOption(option);
            mLocationClient.requestLocation();
        }

        // Runs on every call, so after stopLocate a later startLocate restarts the same client
        // with its original options.
        mLocationClient.start();

        return true;
    }

    @SuppressWarnings("deprecation")
    public void resumeLocation() {
        // Does nothing before startLocate has built a client.
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    public void stopLocate() {
        Log.d(TAG, "stopLocate!");

        if(mLocationClient != null){
            mLocationClient.stop();
        }

        // The shared GeoCoder is destroyed and nulled here so the next lookup builds a fresh one
        // through createSearch.
        if(mSearch != null){
            mSearch.destroy();
            mSearch = null;
        }
    }

    public void setLocationChangeCallbackid(int locationChangeCallbackid) {
        // Releasing first keeps at most one Lua reference per callback; passing -1 simply clears
        // the registration.
        releaseLocationChangeCallback();
        this.locationChangeCallbackid = locationChangeCallbackid;
    }

    public void setGetLocationByAddressCallbackid(int getLocationByAddressCallbackid) {
        releaseGetLocationByAddressCallback();
        this.getLocationByAddressCallbackid = getLocationByAddressCallbackid;
    }

    public void setGetAddressByLocationCallbackid(int getAddressByLocationCallbackid) {
        releaseGetAddressByLocationCallback();
        this.getAddressByLocationCallbackid = getAddressByLocationCallbackid;
    }

    /**
     * Packs a fix into a map of coordinates, altitude, time and city and reports it as a success.
     */
    public void locationCallback(boolean result, BDLocation location) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        map.put("altitude", location.getAltitude());
        map.put("time", location.getTime());
        map.put("city", location.getCity());
        locationChangeCallback(true, map);
    }

    /**
     * Reports a map holding only the error text, plus the given result flag.
     */
    public void locationCallback(boolean result, String error) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("error", error);
        locationChangeCallback(result, map);
    }

    private void locationChangeCallback(boolean result, final Map<String, Object> args) {
        // Without a registered Lua function the result is logged and dropped.
        if (-1 == locationChangeCallbackid) {
            Log.d("Location", "Set Callback Please!");
        } else {
            // Copies the arguments so that adding result does not change the caller's map.
            final Map<String, Object> map = new HashMap<String, Object>(args);
            map.put("result", result);

            final StringBuffer str = getStringBuffer(map);
            // The Lua call is made on the GL thread, where cocos2d-x runs its Lua state.
            AppActivity.self.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                            locationChangeCallbackid, str.toString());
                }
            });
        }
    }

    /**
     * Serializes a flat map into a JSON-like object string in HashMap key order, writing every
     * value as a quoted string and null as an empty one: latitude 31.2 with result true gives
     * something like {"latitude":"31.2","result":"true"}.
     */
    public StringBuffer getStringBuffer(Map<String, Object> map) {
        StringBuffer str = new StringBuffer();
        str.append("{");
        for (String key : map.keySet()) {
            Object obj = map.get(key);
            String temp;
            if (obj instanceof String) {
                temp = String.format("\"%s\":\"%s\"", key, obj);
            } else {
                temp = String.format("\"%s\":\"%s\"", key, obj == null ? "" : obj.toString());
            }
            str.append(temp).append(",");
        }
        // Drops the trailing comma left by the loop.
        str.delete(str.length() - 1, str.length());
        str.append("}");
        return str;
    }

    /**
     * Sends the coordinates found for an address to the Lua function set by
     * setGetLocationByAddressCallback, building the string on the GL thread.
     */
    public void geoCodeCallback(final double latitude, final double longitude) {
        AppActivity.self.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("latitude", latitude);
                map.put("longitude", longitude);

                StringBuffer str = getStringBuffer(map);

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getLocationByAddressCallbackid,
                        str.toString());
            }
        });
    }

    /**
     * Passes the city name to the reverse-geocoding Lua function as a plain string, not a JSON
     * object.
     */
    public void reverseGeoCodeCallback(final String city) {
        AppActivity.self.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getAddressByLocationCallbackid,
                        city);
            }
        });
    }

    /**
     * Static entry points for Lua; each requires the instance to exist already.
     */
    public static void setLocationChangeCallback(int fnid) {
        BaiduLocationHelper.getInstance().setLocationChangeCallbackid(fnid);
    }

    public static void setGetLocationByAddressCallback(int fnid) {
        BaiduLocationHelper.getInstance().setGetLocationByAddressCallbackid(fnid);
    }

    public static void setGetAddressByLocationCallback(int fnid) {
        BaiduLocationHelper.getInstance().setGetAddressByLocationCallbackid(fnid);
    }

    public static void getLocationOnce() {
        getInstance().startLocate();
    }

    public static void onResumeLocation() {
        getInstance().resumeLocation();
    }

    public static void stopUpdateLocation() {
        BaiduLocationHelper.getInstance().stopLocate();
    }

    /**
     * Builds the shared GeoCoder once and attaches GeoCodeListener, so both lookups report through
     * it.
     */
    public static void createSearch() {
        if (mSearch == null) {
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(GeoCodeListener);
        }
    }

    public static void getLocationByAddress(String city) {
        createSearch();
        // The same string serves as both city and address for the lookup.
        mSearch.geocode(new GeoCodeOption().city(city).address(city));
    }

    public static void getAddressByLocation(float latitude, float longitude) {
        createSearch();

        // The float arguments are widened to double for LatLng.
        LatLng l = new LatLng(latitude, longitude);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(l));
    }

    public static OnGetGeoCoderResultListener GeoCodeListener = new OnGetGeoCoderResultListener() {
        // 执行地址信息定位结果回调 地址-->经纬度
        public void onGetGeoCodeResult(GeoCodeResult result) {
            Log.d("geoCodeResult", String.valueOf(result));
            // Results without a location are dropped without logging; only an error-free result
            // with a location reaches Lua.
            if ((result != null) && (result.getLocation() != null)) {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

                    double latitude = result.getLocation().latitude;
                    double longitude = result.getLocation().longitude;
                    Log.d("latitude", String.valueOf(latitude));
                    Log.d("longitude", String.valueOf(longitude));
                    BaiduLocationHelper.getInstance().geoCodeCallback(latitude, longitude);

                } else {
                    Log.d("geoCodeResult", "没有检索到结果");
                }
            }
        }

        // 执行地址信息定位结果回调 经纬度-->地址
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //获取地点详情
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // Failed or empty reverse lookups end here without calling Lua.
                return;
            }

            // Only the city field of the address detail is forwarded.
            String cityName = result.getAddressDetail().city;

            BaiduLocationHelper.getInstance().reverseGeoCodeCallback(cityName);
        }
    };

}
