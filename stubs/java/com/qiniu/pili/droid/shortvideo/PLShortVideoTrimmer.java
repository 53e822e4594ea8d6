/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served): the trimmer
 * reads the source length and frame count from the file's metadata; trim copies the whole source
 * to the destination (no re-encoding) and reports the destination path. */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Collections;

public class PLShortVideoTrimmer {

    private final String mSrcPath;
    private final String mDestPath;
    private VideoFiles.SaveJob mJob;

    public PLShortVideoTrimmer(Context context, String srcFilePath, String destFilePath) {
        mSrcPath = srcFilePath;
        mDestPath = destFilePath;
    }

    public long getSrcDurationMs() {
        return VideoFiles.durationMs(mSrcPath);
    }

    /** The video's frame count from its metadata (0 where unknown); key frames are not counted apart. */
    public int getVideoFrameCount(boolean keyFrame) {
        return (int) VideoFiles.metadata(mSrcPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
    }

    public void trim(long beginMs, long endMs, PLVideoSaveListener listener) {
        cancelTrim();
        mJob = new VideoFiles.SaveJob(Collections.singletonList(new File(mSrcPath)), mDestPath, listener);
    }

    public void cancelTrim() {
        if (mJob != null) {
            mJob.cancel(true);
        }
    }

    public void destroy() {
        if (mJob != null) {
            mJob.cancel(false);
        }
    }
}
