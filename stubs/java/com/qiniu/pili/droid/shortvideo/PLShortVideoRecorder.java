/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served):
 * the section recorder, with no camera and no microphone. prepare() makes the section cache
 * folder; resume() reports onReady; a section runs from beginSection to endSection (or until the
 * maximum record length, which ends it and reports onRecordCompleted) and is kept as a placeholder
 * file of its length in the cache folder;
 * concatSections writes the sections in order into the output file of PLRecordSetting and reports
 * its path. captureFrame hands a blank frame of the preview (or encoding) size. Flash, exposure
 * and manual focus are not supported. Callbacks come on the main thread. */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PLShortVideoRecorder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PLRecordStateListener mStateListener;
    private PLFocusListener mFocusListener;

    private GLSurfaceView mPreview;
    private PLCameraSetting mCameraSetting;
    private PLVideoEncodeSetting mVideoSetting;
    private PLFaceBeautySetting mFaceBeautySetting;
    private PLRecordSetting mRecordSetting;
    private boolean mFlashEnabled;
    private int mExposureCompensation;

    private final ArrayList<File> mSections = new ArrayList<File>();
    private final ArrayList<Long> mSectionDurations = new ArrayList<Long>();
    private long mTotalMs;
    private boolean mReady;
    private boolean mRecording;
    private long mSectionStartMs;
    private VideoFiles.SaveJob mConcatJob;

    private final Runnable mOpened = new Runnable() {
        @Override
        public void run() {
            mReady = true;
            if (mStateListener != null) {
                mStateListener.onReady();
            }
        }
    };

    private final Runnable mMaxReached = new Runnable() {
        @Override
        public void run() {
            endSection();
            if (mStateListener != null) {
                mStateListener.onRecordCompleted();
            }
        }
    };

    public void setRecordStateListener(PLRecordStateListener listener) {
        mStateListener = listener;
    }

    public void setFocusListener(PLFocusListener listener) {
        mFocusListener = listener;
    }

    /**
     * The microphone and audio settings are ignored and no camera is opened, whereas the SDK
     * starts capture here.
     */
    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
            PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
            PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        mPreview = preview;
        mCameraSetting = cameraSetting;
        mVideoSetting = videoEncodeSetting;
        mFaceBeautySetting = faceBeautySetting;
        mRecordSetting = recordSetting;
        if (recordSetting.mVideoCacheDir != null) {
            new File(recordSetting.mVideoCacheDir).mkdirs();
        }
    }

    public void resume() {
        mHandler.removeCallbacks(mOpened);
        mHandler.post(mOpened);
    }

    public void pause() {
        mHandler.removeCallbacks(mOpened);
        endSection();
        mReady = false;
    }

    public void destroy() {
        pause();
        if (mConcatJob != null) {
            mConcatJob.cancel(false);
        }
        mHandler.removeCallbacksAndMessages(null);
        for (File section : mSections) {
            section.delete();
        }
        mSections.clear();
        mSectionDurations.clear();
        mTotalMs = 0;
    }

    public void switchCamera() {
        if (mRecording) {
            return;
        }
        if (mCameraSetting != null) {
            mCameraSetting.mCameraId = mCameraSetting.mCameraId == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                    ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                    : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
        mReady = false;
        resume();
    }

    public boolean beginSection() {
        if (!mReady || mRecording || mRecordSetting == null || mTotalMs >= mRecordSetting.mMaxRecordDuration) {
            return false;
        }
        mRecording = true;
        mSectionStartMs = SystemClock.elapsedRealtime();
        if (mStateListener != null) {
            mStateListener.onRecordStarted();
        }
        mHandler.postDelayed(mMaxReached, mRecordSetting.mMaxRecordDuration - mTotalMs);
        return true;
    }

    public void endSection() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mMaxReached);
        long duration = Math.min(SystemClock.elapsedRealtime() - mSectionStartMs,
                mRecordSetting.mMaxRecordDuration - mTotalMs);
        if (mStateListener != null) {
            mStateListener.onRecordStopped();
        }
        if (duration <= 0) {
            if (mStateListener != null) {
                mStateListener.onDurationTooShort();
            }
            return;
        }
        File section;
        try {
            File dir = new File(mRecordSetting.mVideoCacheDir != null ? mRecordSetting.mVideoCacheDir
                    : new File(mRecordSetting.mVideoFilepath).getAbsoluteFile().getParent());
            dir.mkdirs();
            // Each section is a placeholder text file of its length, not encoded video as the SDK
            // records.
            section = File.createTempFile("section", ".tmp", dir);
            VideoFiles.writePlaceholder(section, duration);
        } catch (IOException e) {
            if (mStateListener != null) {
                mStateListener.onError(VideoFiles.ERROR_IO);
            }
            return;
        }
        mSections.add(section);
        mSectionDurations.add(duration);
        mTotalMs += duration;
        if (mStateListener != null) {
            mStateListener.onSectionIncreased(duration, mTotalMs, mSections.size());
        }
    }

    public boolean deleteLastSection() {
        if (mRecording || mSections.isEmpty()) {
            return false;
        }
        int last = mSections.size() - 1;
        mSections.remove(last).delete();
        long duration = mSectionDurations.remove(last);
        mTotalMs -= duration;
        if (mStateListener != null) {
            mStateListener.onSectionDecreased(duration, mTotalMs, mSections.size());
        }
        return true;
    }

    /**
     * Joins the section files byte by byte, where the SDK merges the recorded video into one file.
     */
    public void concatSections(PLVideoSaveListener listener) {
        if (mSections.isEmpty()) {
            listener.onSaveVideoFailed(VideoFiles.ERROR_NO_SECTION);
            return;
        }
        cancelConcat();
        mConcatJob = new VideoFiles.SaveJob(mSections, mRecordSetting.mVideoFilepath, listener);
    }

    public void cancelConcat() {
        if (mConcatJob != null) {
            mConcatJob.cancel(true);
        }
    }

    /**
     * The frame is a blank bitmap, while the SDK captures the preview image.
     */
    public void captureFrame(final PLCaptureFrameListener listener) {
        int width = mPreview != null ? mPreview.getWidth() : 0;
        int height = mPreview != null ? mPreview.getHeight() : 0;
        if (width <= 0 || height <= 0) {
            width = mVideoSetting != null ? mVideoSetting.mWidth : 480;
            height = mVideoSetting != null ? mVideoSetting.mHeight : 848;
        }
        long timestamp = mTotalMs + (mRecording ? SystemClock.elapsedRealtime() - mSectionStartMs : 0);
        final PLVideoFrame frame = new PLVideoFrame(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), timestamp);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFrameCaptured(frame);
            }
        });
    }

    /** There is no camera to focus, so a manual focus request is reported as not started. */
    public void manualFocus(int indicatorWidth, int indicatorHeight, int x, int y) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFocusListener != null) {
                    mFocusListener.onManualFocusStart(false);
                }
            }
        });
    }

    /**
     * Always false here; the SDK reports whether the opened camera has a flash.
     */
    public boolean isFlashSupport() {
        return false;
    }

    /**
     * Only stored; no torch is switched on as in the SDK.
     */
    public void setFlashEnabled(boolean enabled) {
        mFlashEnabled = enabled;
    }

    /**
     * Fixed at zero, like the minimum, while the SDK returns the camera's exposure range.
     */
    public int getMaxExposureCompensation() {
        return 0;
    }

    public int getMinExposureCompensation() {
        return 0;
    }

    public void setExposureCompensation(int value) {
        mExposureCompensation = value;
    }

    /**
     * Only stored; no beauty filter is applied to the preview, unlike the SDK.
     */
    public void updateFaceBeautySetting(PLFaceBeautySetting setting) {
        mFaceBeautySetting = setting;
    }
}
