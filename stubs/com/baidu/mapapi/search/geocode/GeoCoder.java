/*
 * Stand-in for the Baidu map SDK's geocoder: it asks the host's android.location.Geocoder and answers
 * the listener with the first address found, or RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class GeoCoder {
    private final Geocoder geocoder;
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
        geocoder = new Geocoder(SDKInitializer.getContext());
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        // Only the address goes to the Android Geocoder and the option's city is dropped, while
        // Baidu's geocoder looks the address up within that city.
        geocoder.getFromLocationName(option.address, 1, new Answer() {
            @Override
            void answer(Address found) {
                listener.onGetGeoCodeResult(new GeoCodeResult(
                        found == null ? null : new LatLng(found.getLatitude(), found.getLongitude())));
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        geocoder.getFromLocation(option.location.latitude, option.location.longitude, 1, new Answer() {
            @Override
            void answer(Address found) {
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(found));
            }
        });
    }

    /**
     * After destroy no answer reaches the listener.
     */
    public void destroy() {
        listener = null;
    }

    private abstract class Answer implements Geocoder.GeocodeListener {
        abstract void answer(Address found);

        @Override
        public void onGeocode(List<Address> addresses) {
            if (listener != null) {
                answer(addresses.isEmpty() ? null : addresses.get(0));
            }
        }

        @Override
        public void onError(String errorMessage) {
            if (listener != null) {
                answer(null);
            }
        }
    }
}
