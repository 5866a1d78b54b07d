/*
 * Stand-in for the Baidu map SDK's coordinates-to-address answer, filled from an Android Address.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String city;
    }

    private final AddressComponent addressDetail = new AddressComponent();

    ReverseGeoCodeResult(Address found) {
        if (found == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
            return;
        }
        // Only city is set; Baidu's component also gives province, district and street.
        addressDetail.city = found.getLocality();
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
