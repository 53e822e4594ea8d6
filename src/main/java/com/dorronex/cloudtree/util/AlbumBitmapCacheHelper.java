package com.dorronex.cloudtree.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thumbnails for the local album pickers: a memory cache plus a small decoding pool. A picture is
 * decoded only while its path is on the show list (it is still on screen); the callback runs on
 * the main thread. Video files get their video thumbnail.
 */
public class AlbumBitmapCacheHelper {

    public interface ILoadImageCallback {
        void onLoadImageCallBack(Bitmap bitmap, String path, Object... params);
    }

    private static AlbumBitmapCacheHelper instance;

    private final int mMaxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(mMaxSize) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Set<String> mShowList = Collections.synchronizedSet(new HashSet<String>());
    private final ThreadPoolExecutor mPool = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized AlbumBitmapCacheHelper getInstance() {
        if (instance == null) {
            instance = new AlbumBitmapCacheHelper();
        }
        return instance;
    }

    public void addPathToShowlist(String path) {
        mShowList.add(path);
    }

    public void removePathFromShowlist(String path) {
        mShowList.remove(path);
    }

    /**
     * The cached thumbnail (at most width x height), or null while it is being decoded; the
     * callback then receives it together with params.
     */
    public Bitmap getBitmap(final String path, final int width, final int height,
                            final ILoadImageCallback callback, final Object... params) {
        final String key = path + "_" + width + "x" + height;
        Bitmap cached = mCache.get(key);
        if (cached != null) {
            return cached;
        }
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!mShowList.contains(path)) {
                    return;
                }
                final Bitmap bmp = decode(path, width, height);
                if (bmp == null) {
                    return;
                }
                mCache.put(key, bmp);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadImageCallBack(bmp, path, params);
                    }
                });
            }
        });
        return null;
    }

    /** Drops the waiting decodes (e.g. after a fast scroll or a folder switch). */
    public void removeAllThreads() {
        mPool.getQueue().clear();
    }

    /** Halves the cache while a big-picture screen needs the memory. */
    public void releaseHalfSizeCache() {
        mCache.resize(mMaxSize / 2);
    }

    /** Restores the full cache size. */
    public void resizeCache() {
        mCache.resize(mMaxSize);
    }

    public void clearCache() {
        removeAllThreads();
        mShowList.clear();
        mCache.evictAll();
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        if (opt.outWidth <= 0 || opt.outHeight <= 0) {
            Bitmap video = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            return video == null ? null : ThumbnailUtils.extractThumbnail(video, width, height);
        }
        int sample = 1;
        while (opt.outWidth / (sample * 2) >= width && opt.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opt);
    }
}
