/*
 * Stand-in for the Baidu location SDK's options: it keeps them; LocationClient reads whether GPS
 * is used and whether an address is wanted.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    int scanSpan;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean openGps;
    boolean isNeedAddress;
    int wifiCacheTimeOut;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
        this.wifiCacheTimeOut = wifiCacheTimeOut;
    }
}
