/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served): the
 * transcoder reads the source size and bitrate from the file's metadata; transcode copies the
 * source to the destination (no re-encoding) and reports the destination path. */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Collections;

public class PLShortVideoTranscoder {

    private final String mSrcPath;
    private final String mDestPath;
    private VideoFiles.SaveJob mJob;

    public PLShortVideoTranscoder(Context context, String srcFilePath, String destFilePath) {
        mSrcPath = srcFilePath;
        mDestPath = destFilePath;
    }

    public int getSrcWidth() {
        return (int) VideoFiles.metadata(mSrcPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getSrcHeight() {
        return (int) VideoFiles.metadata(mSrcPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getSrcBitrate() {
        return (int) VideoFiles.metadata(mSrcPath, MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    public void transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        cancelTranscode();
        mJob = new VideoFiles.SaveJob(Collections.singletonList(new File(mSrcPath)), mDestPath, listener);
    }

    public void cancelTranscode() {
        if (mJob != null) {
            mJob.cancel(true);
        }
    }
}
