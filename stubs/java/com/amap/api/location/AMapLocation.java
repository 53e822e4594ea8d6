/* Stand-in for the AMap location SDK (com.amap.api.location, not served): a
 * location result: the platform location it was made from, error code 0; or, with no location,
 * a non-zero error code. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int mErrorCode;

    AMapLocation(Location location) {
        super(location);
        mErrorCode = 0;
    }

    AMapLocation(int errorCode) {
        super("");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
