/*
 * Each load call runs on a new thread. The worker asks the factory for a BitmapRegionDecoder,
 * reports the full image size, picks a power-of-two sample size, decodes the whole image region
 * and reports the bitmap, or reports the failure instead. Every report is posted to the main
 * looper and runs only if its generation number still equals mGeneration at that moment.
 */
package com.dorronex.cloudtree.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.dorronex.cloudtree.glide.factory.BitmapDecoderFactory;

/**
 * Decodes an image through its region decoder on a worker thread, sampled down by a power of two
 * until neither side exceeds the asked maximum, and reports on the main thread. A newer load makes
 * the result of an older one be dropped.
 */
public class BlockImageLoader {

    public interface OnImageLoadListener {
        void onLoadImageSize(int imageWidth, int imageHeight);

        void onBlockImageLoadFinished(Bitmap bitmap);

        void onLoadFail(Exception e);
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final OnImageLoadListener mListener;
    /**
     * Volatile so the check on the main thread sees the value most recently written by load on the
     * calling thread.
     */
    private volatile int mGeneration;

    public BlockImageLoader(OnImageLoadListener listener) {
        mListener = listener;
    }

    public void load(final BitmapDecoderFactory factory, final int maxSide) {
        // The number is captured before the thread starts, so each worker tags its reports with
        // the load that started it.
        final int generation = ++mGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapRegionDecoder decoder = null;
                try {
                    decoder = factory.made();
                    final int w = decoder.getWidth();
                    final int h = decoder.getHeight();
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            mListener.onLoadImageSize(w, h);
                        }
                    });
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    // Example: w 6000, h 4000, maxSide 2160. Integer division gives 6000 and then
                    // 3000, both above 2160, and then 1500, which is not, so inSampleSize ends at
                    // 4.
                    while (Math.max(w, h) / options.inSampleSize > maxSide)
                        options.inSampleSize *= 2;
                    // The full rectangle is decoded, so the bitmap is the whole image at
                    // 1/inSampleSize of its size, 1500 by 1000 in the example above.
                    final Bitmap bitmap = decoder.decodeRegion(new Rect(0, 0, w, h), options);
                    decoder.recycle();
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            mListener.onBlockImageLoadFinished(bitmap);
                        }
                    });
                } catch (final Exception e) {
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            mListener.onLoadFail(e);
                        }
                    });
                } catch (OutOfMemoryError error) {
                    final Exception failure = new Exception(error);
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            mListener.onLoadFail(failure);
                        }
                    });
                } finally {
                    // Releases the decoder on every path, including exceptions thrown before the
                    // recycle call in the try block was reached.
                    if (decoder != null)
                        decoder.recycle();
                }
            }
        }).start();
    }

    private void post(final int generation, final Runnable r) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // The comparison runs when the main thread handles the message, not when it is
                // posted, so a load started in between still suppresses this report.
                if (generation == mGeneration)
                    r.run();
            }
        });
    }
}
