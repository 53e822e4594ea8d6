package com.dorronex.cloudtree.activities.baby_show.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView a player renders video into; setWH gives the video size, and the view scales the
 * picture by its ScaleType (CENTER_CROP fills the view, cropping the overflow).
 */
public class TextureVideoView extends TextureView {

    public enum ScaleType {
        FIT_XY, CENTER_CROP
    }

    private ScaleType mScaleType = ScaleType.FIT_XY;
    private int mVideoWidth;
    private int mVideoHeight;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        updateTransform();
    }

    /** Size of the video frames in pixels. */
    public void setWH(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        updateTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void updateTransform() {
        int w = getWidth();
        int h = getHeight();
        Matrix m = new Matrix();
        if (mScaleType == ScaleType.CENTER_CROP && w > 0 && h > 0 && mVideoWidth > 0 && mVideoHeight > 0) {
            // The texture is stretched to the view; undo that and scale uniformly to cover.
            float sx = (float) mVideoWidth / w;
            float sy = (float) mVideoHeight / h;
            float s = Math.max((float) w / mVideoWidth, (float) h / mVideoHeight);
            m.setScale(sx * s, sy * s, w / 2f, h / 2f);
        }
        setTransform(m);
        invalidate();
    }
}
