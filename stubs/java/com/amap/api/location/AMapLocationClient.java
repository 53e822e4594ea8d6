/* Stand-in for the AMap location SDK (com.amap.api.location, not served): reports
 * the device's last known location (the newest among the enabled LocationManager providers) to
 * its listener on the main thread, once or every interval until stopped. With no location the
 * result carries error code 1, without the location permission error code 12. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final int ERROR_NO_LOCATION = 1;
    private static final int ERROR_NO_PERMISSION = 12;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onLocationChanged(lastKnownLocation());
            }
            if (!mOption.mOnceLocation) {
                mHandler.postDelayed(this, Math.max(1000, mOption.mInterval));
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mLocate);
        mHandler.post(mLocate);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mLocate);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new AMapLocation(ERROR_NO_LOCATION);
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION);
        }
        return best == null ? new AMapLocation(ERROR_NO_LOCATION) : new AMapLocation(best);
    }
}
