/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served): a captured frame holding its bitmap. */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class PLVideoFrame {

    private final Bitmap mBitmap;
    private final long mTimestampMs;

    PLVideoFrame(Bitmap bitmap, long timestampMs) {
        mBitmap = bitmap;
        mTimestampMs = timestampMs;
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }

    public long getTimestampMs() {
        return mTimestampMs;
    }

    public Bitmap toBitmap() {
        return mBitmap;
    }
}
