/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served): audio encoding settings holder; nothing is encoded. */
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {

    int mBitrate;

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }
}
