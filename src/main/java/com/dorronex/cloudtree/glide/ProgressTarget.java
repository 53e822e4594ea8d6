package com.dorronex.cloudtree.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * A Glide target for the load of model that hands every call on to the wrapped target (none when
 * null: the resource is then wanted at its original size) and reports the download through
 * onProgress: when a file has arrived, its length as both bytes read and expected length.
 */
public abstract class ProgressTarget<T, Z> implements Target<Z> {
    private final Target<Z> mTarget;
    private Request mRequest;

    /** model is what is being loaded (the URL), target the one to forward to, or null. */
    public ProgressTarget(T model, Target<Z> target) {
        mTarget = target;
    }

    public abstract void onProgress(long bytesRead, long expectedLength);

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (mTarget != null)
            mTarget.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (mTarget != null)
            mTarget.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        if (resource instanceof File) {
            long length = ((File) resource).length();
            onProgress(length, length);
        }
        if (mTarget != null)
            mTarget.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (mTarget != null)
            mTarget.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        if (mTarget != null)
            mTarget.getSize(cb);
        else
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    @Override
    public void setRequest(Request request) {
        mRequest = request;
        if (mTarget != null)
            mTarget.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return mTarget != null ? mTarget.getRequest() : mRequest;
    }

    @Override
    public void onStart() {
        if (mTarget != null)
            mTarget.onStart();
    }

    @Override
    public void onStop() {
        if (mTarget != null)
            mTarget.onStop();
    }

    @Override
    public void onDestroy() {
        if (mTarget != null)
            mTarget.onDestroy();
    }
}
