/*
 * Stand-in for the Baidu location SDK's client: it hands on to the host's LocationManager (the
 * newest last-known fix, gps before network) and Geocoder, and delivers on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * The host has no indoor positioning; fixes come as usual.
     */
    public void startIndoorMode() {
    }

    /**
     * Locates again while started; before start or after stop it does nothing.
     */
    public void requestLocation() {
        if (started) {
            locate();
        }
    }

    public void start() {
        started = true;
        locate();
    }

    public void stop() {
        started = false;
    }

    /**
     * Each call makes one fix only, and the scan span is kept but never read; in the Baidu SDK a
     * scan span of 1000 ms or more keeps delivering fixes on its own.
     */
    private void locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = option.openGps
                ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER };
        Location newest = null;
        for (String provider : providers) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        final BDLocation bdLocation = new BDLocation(newest);
        if (newest == null || !option.isNeedAddress) {
            deliver(bdLocation);
            return;
        }
        geocoder.getFromLocation(newest.getLatitude(), newest.getLongitude(), 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                if (!addresses.isEmpty()) {
                    bdLocation.setAddress(addresses.get(0));
                }
                deliver(bdLocation);
            }

            @Override
            public void onError(String errorMessage) {
                deliver(bdLocation);
            }
        });
    }

    private void deliver(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
