package cn.solredor.baidu.location;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import cn.solredor.helper.BaiduLocationHelper;

/**
 * Receives Baidu location results: a GPS, network or offline fix is stored in Const and passed on
 * to BaiduLocationHelper; any other type is reported as a failure naming the type.
 */
public class MyLocationListener extends BDAbstractLocationListener {
    private static final String TAG = "MyLocationListener";

    @Override
    public void onReceiveLocation(BDLocation location) {
        int locType = location.getLocType();
        if (locType == BDLocation.TypeGpsLocation
                || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation) {
            Const.LONGITUDE = location.getLongitude();
            Const.LATITUDE = location.getLatitude();
            Const.ADDRESS = location.getAddrStr();
            Const.COUNTRY = location.getCountry();
            Const.PROVINCE = location.getProvince();
            Const.CITY = location.getCity();
            Const.DISTRICT = location.getDistrict();
            Const.STREET = location.getStreet();
            BaiduLocationHelper.getInstance().locationCallback(true, location);
        } else {
            String error = "locate failed, locType=" + locType;
            Log.d(TAG, error);
            BaiduLocationHelper.getInstance().locationCallback(false, error);
        }
    }
}
