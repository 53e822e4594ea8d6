/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a player with no decoding
 * and no rendering. It holds its media source, play/pause, position and state, and tells its
 * listeners on the main thread: prepare reports buffering, then ready (or an error for a missing
 * local file). Duration and video size come from MediaMetadataRetriever for local files, content
 * URIs and http(s) URLs; for other URIs the duration stays unknown (TIME_UNSET). The position is a
 * clock that runs while ready and told to play, wrapping for a looping source. End of media is not
 * reported. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    /** Duration of a source whose length is not known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        /**
         * This player never calls this because it renders no frames; ExoPlayer calls it once the
         * first frame reaches the surface.
         */
        void onRenderedFirstFrame();
    }

    private final Context mContext;
    /**
     * Reports always go to the main thread, even when the player is built on another looper
     * thread; ExoPlayer posts them to the looper of the thread that created it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<EventListener>();
    private VideoListener mVideoListener;
    private TextureView mTextureView;
    private float mVolume = 1f;

    private MediaSource mSource;
    private int mLoopCount = 1;
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private boolean mReleased;
    /** Bumped by prepare/stop/release so that stale posted reports are dropped. */
    private int mGeneration;

    private long mDurationMs = TIME_UNSET;
    private int mWidth;
    private int mHeight;
    private int mRotation;

    /** Position at mClockMs; it advances from there while ready and playing. */
    private long mPositionMs;
    private long mClockMs;

    SimpleExoPlayer(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    public void setVideoTextureView(TextureView textureView) {
        mTextureView = textureView;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public void prepare(MediaSource mediaSource) {
        mSource = mediaSource;
        mLoopCount = 1;
        MediaSource source = mediaSource;
        if (source instanceof LoopingMediaSource) {
            mLoopCount = ((LoopingMediaSource) source).getLoopCount();
            source = ((LoopingMediaSource) source).getChildSource();
        }
        // Metadata is read on the calling thread here, including a network fetch for http(s)
        // sources, whereas ExoPlayer loads media on its own playback thread.
        final ExoPlaybackException error = readMetadata(((ExtractorMediaSource) source).getUri());
        mPositionMs = 0;
        mClockMs = SystemClock.elapsedRealtime();
        final int generation = ++mGeneration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mGeneration) {
                    return;
                }
                for (EventListener l : mListeners) {
                    l.onLoadingChanged(true);
                }
                changeState(STATE_BUFFERING);
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mGeneration) {
                    return;
                }
                for (EventListener l : mListeners) {
                    l.onLoadingChanged(false);
                }
                if (error != null) {
                    changeState(STATE_IDLE);
                    for (EventListener l : mListeners) {
                        l.onPlayerError(error);
                    }
                    return;
                }
                // Only loading, state, error, size and discontinuity callbacks are sent here;
                // ExoPlayer would also call onTimelineChanged and onTracksChanged during
                // preparation.
                changeState(STATE_READY);
                if (mVideoListener != null && mWidth > 0 && mHeight > 0) {
                    // The pixel aspect ratio is always 1 here, while ExoPlayer passes the stream's
                    // own ratio.
                    mVideoListener.onVideoSizeChanged(mWidth, mHeight, mRotation, 1f);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        freezePosition();
        mPlayWhenReady = playWhenReady;
        for (EventListener l : mListeners) {
            l.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void seekTo(long positionMs) {
        long max = mDurationMs == TIME_UNSET ? Long.MAX_VALUE : mDurationMs;
        mPositionMs = Math.max(0, Math.min(positionMs, max));
        mClockMs = SystemClock.elapsedRealtime();
        final int generation = mGeneration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mGeneration) {
                    return;
                }
                for (EventListener l : mListeners) {
                    l.onPositionDiscontinuity();
                }
            }
        });
    }

    public long getCurrentPosition() {
        long position = mPositionMs;
        if (mState == STATE_READY && mPlayWhenReady) {
            position += SystemClock.elapsedRealtime() - mClockMs;
        }
        if (mDurationMs == TIME_UNSET || mDurationMs <= 0) {
            return position;
        }
        if (mLoopCount > 1 && position < mDurationMs * mLoopCount) {
            return position % mDurationMs;
        }
        return Math.min(position, mDurationMs);
    }

    public long getBufferedPosition() {
        // Once the duration is known, the whole length is reported as buffered because nothing is
        // loaded; ExoPlayer reports how far data has actually been read.
        return mDurationMs == TIME_UNSET ? getCurrentPosition() : mDurationMs;
    }

    public long getDuration() {
        return mDurationMs;
    }

    public void stop() {
        freezePosition();
        mSource = null;
        final int generation = ++mGeneration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration) {
                    changeState(STATE_IDLE);
                }
            }
        });
    }

    public void release() {
        mReleased = true;
        mGeneration++;
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mVideoListener = null;
        mTextureView = null;
        mSource = null;
    }

    private void changeState(int state) {
        if (mReleased || mState == state) {
            return;
        }
        freezePosition();
        mState = state;
        for (EventListener l : mListeners) {
            l.onPlayerStateChanged(mPlayWhenReady, state);
        }
    }

    private void freezePosition() {
        long position = getCurrentPosition();
        mPositionMs = position;
        mClockMs = SystemClock.elapsedRealtime();
    }

    /** Reads duration and video size of a local file, content URI or web URL; returns an error for a missing file. */
    private ExoPlaybackException readMetadata(Uri uri) {
        mDurationMs = TIME_UNSET;
        mWidth = 0;
        mHeight = 0;
        mRotation = 0;
        String scheme = uri.getScheme();
        boolean isFile = scheme == null || "file".equals(scheme);
        boolean isWeb = "http".equals(scheme) || "https".equals(scheme);
        if (!isFile && !isWeb && !"content".equals(scheme)) {
            return null;
        }
        if (isFile && !new File(uri.getPath()).isFile()) {
            return new ExoPlaybackException("Source not found: " + uri);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isFile) {
                retriever.setDataSource(uri.getPath());
            } else if (isWeb) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(mContext, uri);
            }
            long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mDurationMs = duration > 0 ? duration : TIME_UNSET;
            mWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mRotation = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            // Not a media file the platform can read: its length stays unknown.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        return null;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
