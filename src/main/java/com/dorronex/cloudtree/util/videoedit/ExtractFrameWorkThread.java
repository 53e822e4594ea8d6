/*
 * Runs on its own thread. It opens the video file, samples evenly spaced times and scales each
 * frame. It then posts one message per saved thumbnail, so the receiver can fill its slots by
 * index as they arrive. stopExtract may be called from another thread to end the loop between
 * frames.
 */
package com.dorronex.cloudtree.util.videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;

import com.dorronex.cloudtree.AppConst;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;

import java.io.FileOutputStream;

/**
 * Extracts count thumbnails spread evenly over [startMs, endMs] of the video, saves each as a JPEG
 * in AppConst.TMPFILE_DIRECTORY and hands it to the handler (what 0, obj a Bundle with the item's
 * "index" and the thumbnail's "path").
 */
public class ExtractFrameWorkThread extends Thread {
    private final int mWidth;
    private final int mHeight;
    private final Handler mHandler;
    private final String mPath;
    private final long mStartMs;
    private final long mEndMs;
    private final int mCount;
    /**
     * This is volatile so that a stop set from another thread is seen by the loop at its next
     * check.
     */
    private volatile boolean mStop = false;

    public ExtractFrameWorkThread(Context context, PLShortVideoTrimmer trimmer, int extractW, int extractH, Handler handler,
                                  String path, long startMs, long endMs, int count) {
        mWidth = extractW;
        mHeight = extractH;
        mHandler = handler;
        mPath = path;
        mStartMs = startMs;
        mEndMs = endMs;
        mCount = count;
    }

    public void stopExtract() {
        mStop = true;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            // The step is an integer number of milliseconds. For example, start 0, end 10000 and
            // count 10 give 1000, so frames are taken at 0, 1000, … 9000 and the end itself is
            // never sampled. A count of 0 or less gives no frames.
            long step = mCount > 0 ? (mEndMs - mStartMs) / mCount : 0;
            for (int i = 0; i < mCount && !mStop; i++) {
                // getFrameAtTime takes microseconds, hence the *1000. CLOSEST_SYNC picks the
                // nearest key frame, so neighbouring thumbnails may look alike.
                Bitmap frame = retriever.getFrameAtTime((mStartMs + step * i) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A frame that can't be read is skipped, so that index never gets a message.
                if (frame == null)
                    continue;
                Bitmap thumb = Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
                // The time stamp plus the index keeps file names distinct within one run.
                String file = AppConst.TMPFILE_DIRECTORY + System.currentTimeMillis() + "_" + i + ".jpg";
                FileOutputStream out = new FileOutputStream(file);
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putString("path", file);
                mHandler.obtainMessage(0, bundle).sendToTarget();
            }
        } catch (Exception e) {
        } finally {
            // release runs after a normal end, a stop or a failure. Any exception, here or in the
            // loop, ends the thread without a message.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
