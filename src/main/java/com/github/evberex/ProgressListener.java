/*
 * Callback for reporting a transfer's byte progress and its completion.
 */
package com.github.evberex;

public interface ProgressListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
