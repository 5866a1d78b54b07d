/*
 * Passes Android location fixes to a Lua function in a Cocos2d-x game. A single instance holds the
 * activity, the LocationManager, the chosen providers and the id of the Lua function. startLocate
 * checks the fine-location permission and picks the gps and network providers. It reports any
 * cached fixes, then starts a looper thread that registers the shared listener. Each fix becomes a
 * JSON-like string, which is posted to the GL thread to call the Lua function.
 * getInstance(Activity) must run before the static entry points, because they use the no-argument
 * getInstance.
 */
package cn.solredor.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class LocationHelper {
    /**
     * Marks that no Lua function is registered.
     */
    private static final int UNKNOWFN = -1;
    private static LocationHelper instance = null;
    private static final String TAG = "LocateHelper";
    private LocationManager locateManager;
    private Activity activity;
    /**
     * When true, the first GPS fix stops all updates.
     */
    private boolean locateOnce;

    private LocateThread locateThread;


    /**
     * Id of the Lua function that receives results; while it equals UNKNOWFN, results are only
     * logged.
     */
    private int callbackid = UNKNOWFN;

    /**
     * 要注册的provider列表
     */
    private List<String> providers = new ArrayList<String>();

    /**
     * Resets the id to the sentinel after releasing it, so a second call does not release the same
     * function again.
     */
    public void releaseCallback() {
        if (callbackid != UNKNOWFN) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackid);
            callbackid = UNKNOWFN;

        }
    }

    @Override
    protected void finalize() throws Throwable {
        releaseCallback();
        super.finalize();
    }

    private LocationHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first activity passed is kept; later calls ignore their argument.
     */
    public synchronized static LocationHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new LocationHelper(activity);
        }

        return instance;

    }

    public static LocationHelper getInstance() {
        assert (instance != null) : "call getInstance(Activity activity) first please!";
        return instance;
    }

    /**
     * Returns true if GPS or network location is switched on, and false if the location service
     * cannot be obtained.
     */
    public static boolean checkLocateEnabled() {
        boolean result = false;
        LocationManager locateManager = ((LocationManager) Cocos2dxHelper.getActivity().getSystemService(Context.LOCATION_SERVICE));
        if (locateManager != null) {
            boolean gps = locateManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locateManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Both SDK branches check fine location only; the result is true only for PERMISSION_GRANTED.
     */
    public static boolean checkPermission() {
        int ret = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = ActivityCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            ret = PermissionChecker.checkSelfPermission(Cocos2dxHelper.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return ret == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Setup runs only while locateManager is null. It returns false, with no fix reported, when
     * permission is missing (it asks for it and the caller must call again) or when the service or
     * provider list is unavailable.
     */
    public boolean startLocate(boolean once) {
        if (locateManager == null) {

            if (!checkPermission()) {
                // The request code is the ordinal of Fine_Location, which is 0.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        RequestPermissionCode.Fine_Location.ordinal());
                return false;
            }

            locateManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (locateManager == null) {
                return false;
            }

            List<String> allProviders = locateManager.getAllProviders();
            if (allProviders == null) {
                return false;
            }
            // The list is filled once, in the order gps then network, keeping only providers the
            // device lists.
            if (providers.isEmpty()) {
                for (String provider : new String[]{"gps", "network"}) {
                    if (allProviders.contains(provider)) {
                        providers.add(provider);
                    }
                }
            }

            //加载上次位置
            for (String provider : providers) {
                // Since gps comes first, a cached gps fix ends the loop and the network fix is
                // skipped. For example, with gps cached there is one callback; with gps null there
                // is one callback, using the network fix.
                Location location = locateManager.getLastKnownLocation(provider);
                if (location != null) {
                    invokeCallback(true, location);
                    if ("gps".equals(provider)) {
                        break;
                    }
                } else {
                    Log.d(TAG, "Last Location Unkown!");
                }
            }
        }


        // Stopping first keeps at most one LocateThread and one listener registration alive across
        // repeated calls.
        stopLocate();
        locateOnce = once;

        locateThread = new LocateThread();
        locateThread.start();
        return true;
    }

    /**
     * Both steps check for null, so a call with nothing running only logs.
     */
    public void stopLocate() {
        Log.d(TAG, "stopLocate!");
        if (locateThread != null) {
            locateThread.quit();
            locateThread = null;
        }
        if (locateManager != null) {
            locateManager.removeUpdates(locationListener);
        }
    }

    //权限请求码
    public enum RequestPermissionCode {
        Fine_Location;
    }

    /**
     * Runs its own Looper, so the listener's callbacks arrive on this thread and not on the
     * caller's.
     */
    class LocateThread extends Thread {
        private Looper myLooper;
        private boolean quitting;

        public LocateThread() {
            super("LocateThread");
        }

        /**
         * Synchronized with the registration block in run. A quit either comes before
         * registration, and run returns, or after myLooper is set, and the loop ends.
         */
        public synchronized void quit() {
            quitting = true;
            if (myLooper != null) {
                myLooper.quit();
                myLooper = null;
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            // A quit before this point ends the thread before it registers anything.
            synchronized (this) {
                if (quitting) {
                    return;
                }
                myLooper = Looper.myLooper();

                for (String provider : providers) {
                    // Asks for updates at most every 20000 ms and after at least 2 m of movement,
                    // for each provider.
                    locateManager.requestLocationUpdates(provider, 20000, 2, locationListener);
                }
            }
            // Blocks until quit() calls myLooper.quit().
            Looper.loop();
            Log.d(TAG, "stopLocate  Looper.loop() !");
        }
    }

    /**
     * Releases the previous Lua function, so only one reference is held at a time.
     */
    public void setCallbackid(int callbackid) {
        releaseCallback();
        this.callbackid = callbackid;
    }

    /**
     * Sends latitude, longitude, altitude and the fix time in epoch milliseconds.
     */
    private void invokeCallback(boolean result, Location location) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        map.put("altitude", location.getAltitude());
        map.put("time", location.getTime());
        invokeCallback(true, map);
    }

    private void invokeCallback(boolean result, String error) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("error", error);

        invokeCallback(result, map);
    }

    /**
     * Copies args so the caller's map is left unchanged, then adds "result". Every value is
     * quoted, numbers and booleans too, and the key order follows the HashMap, e.g.
     * {"result":"true","latitude":"31.2",...}.
     */
    private void invokeCallback(boolean result, Map<String, Object> args) {
        if (UNKNOWFN == callbackid) {
            android.util.Log.d("Location", "Set Callback Please!");
        } else {
            Map<String, Object> map = new HashMap<String, Object>(args);
            map.put("result", result);

            final StringBuffer str = new StringBuffer("{");
            for (String key : map.keySet()) {
                Object obj = map.get(key);
                String temp = null;
                if (obj instanceof String) {
                    temp = String.format("\"%s\":\"%s\"", key, obj);
                } else {
                    temp = String.format("\"%s\":\"%s\"", key, obj.toString());
                }

                str.append(temp).append(",");
            }
            // Removes the trailing comma; the map always holds "result", so it is never empty
            // here.
            str.delete(str.length() - 1, str.length());
            str.append("}");

            // The Lua call has to run on the GL thread. callbackid is read when the runnable runs,
            // not when it is posted.
            AppActivity.self.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackid, str.toString());
                }
            });

        }
    }


    /**
     * The same instance is registered in LocateThread and removed in stopLocate.
     */
    protected final LocationListener locationListener = new LocationListener() {
        /**
         * 是否上传网络定位数据（收到GPS定位后不再上传）
         */
        private boolean uploadNetworkLocation=true;
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, location.getProvider() + "     receive Location");
            // After a GPS fix, network fixes are dropped until GPS is disabled. Example: a network
            // fix is sent, a GPS fix is sent and clears the flag, and the next network fix is
            // ignored.
            if(LocationManager.NETWORK_PROVIDER.equals(location.getProvider())&&!uploadNetworkLocation){
                //已有GPS定位时忽略网络定位
                return;
            }else if(LocationManager.GPS_PROVIDER.equals(location.getProvider())){
                if(uploadNetworkLocation){
                    uploadNetworkLocation=false;
                }
            }


            invokeCallback(true, location);
            // In once mode only a GPS fix stops updates; network fixes keep arriving until then.
            // The call runs on LocateThread, so its loop ends after this callback returns.
            if (locateOnce && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                stopLocate();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, provider + " disabled.");
            // Lets network fixes through again once GPS is gone.
            if(provider.equals(LocationManager.GPS_PROVIDER)){
                uploadNetworkLocation=true;
            }

        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, provider + " enabled.");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, provider + " status changed.");
        }

    };

    /**
     * 提示窗
     *
     * @param message
     * @param okListener
     */
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The positive button runs okListener; the negative button only logs.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("提示").setMessage(message)
                .setPositiveButton("去开启", okListener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "取消");
                    }
                });
        alert.show();
    }

    /**
     * The static entry points for Lua all rely on an instance created earlier.
     */
    public static void setCallback(int fnid) {
        LocationHelper.getInstance().setCallbackid(fnid);
    }


    /**
     * The boolean from startLocate is dropped, so after a permission request nothing is reported
     * until this is called again.
     */
    public static void getLocationOnce() {
        LocationHelper.getInstance().startLocate(true);
    }

    public static void getLocation() {
        LocationHelper.getInstance().startLocate(false);
    }

    public static void stopUpdateLocation() {
        LocationHelper.getInstance().stopLocate();
    }

}
