package com.dorronex.cloudtree.glide.listener.impl;

import android.os.Handler;
import android.os.Looper;

import com.dorronex.cloudtree.glide.listener.ProgressListener;

/**
 * Receives progress on any thread and passes it on on the main thread: onUIStart before the first
 * step, onUIProgress for every step, onUIFinish after the last.
 */
public abstract class UIProgressListener implements ProgressListener {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    @Override
    public void onProgress(final long bytesRead, final long contentLength, final boolean done) {
        final boolean first = !mStarted;
        mStarted = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (first)
                    onUIStart(bytesRead, contentLength, done);
                onUIProgress(bytesRead, contentLength, done);
                if (done)
                    onUIFinish(bytesRead, contentLength, done);
            }
        });
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    public void onUIStart(long bytesRead, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }
}
