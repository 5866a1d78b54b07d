/*
 * Stand-in for the Baidu location SDK's fix: made by LocationClient from the host's last-known
 * location and, when asked for, the address parts of Android's Geocoder (empty when unknown).
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude;
    private double longitude;
    private double altitude;
    private String time;
    private String addrStr = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";

    /**
     * No location gives type 62; a GPS fix 61, any other 161.
     */
    BDLocation(Location location) {
        if (location != null) {
            locType = "gps".equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            altitude = location.getAltitude();
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        }
    }

    void setAddress(Address address) {
        addrStr = text(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
        country = text(address.getCountryName());
        province = text(address.getAdminArea());
        city = text(address.getLocality());
        district = text(address.getSubLocality());
        street = text(address.getThoroughfare());
    }

    /**
     * An address part the geocoder lacks is empty, as in Const before the first fix.
     */
    private static String text(String part) {
        return part == null ? "" : part;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
