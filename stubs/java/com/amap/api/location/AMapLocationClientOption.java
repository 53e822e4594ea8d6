/* Stand-in for the AMap location SDK (com.amap.api.location, not served): location request options holder. */
package com.amap.api.location;

/**
 * Stores options as plain fields; in this stub only the once flag and the interval change
 * anything, through AMapLocationClient's polling.
 */
public class AMapLocationClientOption {

    /**
     * The AMap SDK also has Battery_Saving and Device_Sensors modes.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP
    }

    private static AMapLocationProtocol sProtocol = AMapLocationProtocol.HTTP;

    AMapLocationMode mMode = AMapLocationMode.Hight_Accuracy;
    boolean mGpsFirst;
    long mHttpTimeOut = 30000;
    long mInterval = 2000;
    boolean mNeedAddress = true;
    boolean mOnceLocation;
    boolean mOnceLocationLatest;
    boolean mSensorEnable;
    boolean mWifiScan = true;
    boolean mLocationCacheEnable = true;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        sProtocol = protocol;
    }

    public void setLocationMode(AMapLocationMode mode) {
        mMode = mode;
    }

    public void setGpsFirst(boolean gpsFirst) {
        mGpsFirst = gpsFirst;
    }

    public void setHttpTimeOut(long timeoutMs) {
        mHttpTimeOut = timeoutMs;
    }

    public void setInterval(long intervalMs) {
        mInterval = intervalMs;
    }

    public void setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        mOnceLocationLatest = onceLocationLatest;
        if (onceLocationLatest) {
            mOnceLocation = true;
        }
    }

    public void setSensorEnable(boolean sensorEnable) {
        mSensorEnable = sensorEnable;
    }

    public void setWifiScan(boolean wifiScan) {
        mWifiScan = wifiScan;
    }

    public void setLocationCacheEnable(boolean enable) {
        mLocationCacheEnable = enable;
    }
}
