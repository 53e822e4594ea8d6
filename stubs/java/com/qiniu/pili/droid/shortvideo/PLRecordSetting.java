/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served): record settings: maximum length, section cache folder and output file. */
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {

    long mMaxRecordDuration = 10 * 1000;
    String mVideoCacheDir;
    String mVideoFilepath;

    public void setMaxRecordDuration(long durationMs) {
        mMaxRecordDuration = durationMs;
    }

    public void setVideoCacheDir(String dir) {
        mVideoCacheDir = dir;
    }

    public void setVideoFilepath(String path) {
        mVideoFilepath = path;
    }
}
