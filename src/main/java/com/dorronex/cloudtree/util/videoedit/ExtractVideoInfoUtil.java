/*
 * Opens a MediaMetadataRetriever on the path at construction and frees it in release. A path that
 * fails to open is swallowed, leaving a retriever with no source.
 */
package com.dorronex.cloudtree.util.videoedit;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Holds a video open for reading its metadata until released.
 */
public class ExtractVideoInfoUtil {
    private MediaMetadataRetriever mRetriever;

    public ExtractVideoInfoUtil(String path) {
        mRetriever = new MediaMetadataRetriever();
        try {
            mRetriever.setDataSource(path);
        } catch (RuntimeException e) {
        }
    }

    public void release() {
        try {
            // Errors from release are ignored, so it can be called in cleanup without a try.
            mRetriever.release();
        } catch (IOException e) {
        } catch (RuntimeException e) {
        }
    }
}
