/*
 * Callback for transfer progress that reports the bytes read so far, the total length, and whether
 * the transfer is done.
 */
package com.dorronex.cloudtree.glide.listener;

public interface ProgressListener {

    void onProgress(long bytesRead, long contentLength, boolean done);
}
