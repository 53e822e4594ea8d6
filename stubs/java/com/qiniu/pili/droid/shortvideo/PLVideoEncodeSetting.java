/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served): video encoding settings holder; nothing is encoded. The preferred size is the size of captured frames. */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {

    public enum VIDEO_ENCODING_SIZE_LEVEL {
        VIDEO_ENCODING_SIZE_LEVEL_240P,
        VIDEO_ENCODING_SIZE_LEVEL_360P,
        VIDEO_ENCODING_SIZE_LEVEL_480P,
        VIDEO_ENCODING_SIZE_LEVEL_540P,
        VIDEO_ENCODING_SIZE_LEVEL_720P,
        VIDEO_ENCODING_SIZE_LEVEL_1080P
    }

    int mWidth = 480;
    int mHeight = 848;
    int mBitrate;
    int mFps;
    int mIFrameInterval;

    public PLVideoEncodeSetting(Context context) {
    }

    public void setPreferredEncodingSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setEncodingBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setEncodingFps(int fps) {
        mFps = fps;
    }

    public void setIFrameInterval(int interval) {
        mIFrameInterval = interval;
    }
}
