/*
 * Keeps one Matrix that maps the decoded bitmap onto the view, plus a scale number relative to the
 * fitted size. fit resets both whenever a new bitmap arrives or the view size changes. zoomBy and
 * scrolling post further changes onto the matrix, and keepInside corrects the translation after
 * each change before redrawing. onTouchEvent feeds every event to both detectors, so taps and long
 * presses reach performClick and performLongClick only through the gesture detector.
 */
package com.dorronex.cloudtree.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorronex.cloudtree.glide.factory.BitmapDecoderFactory;
import com.dorronex.cloudtree.util.LogUtil;

/**
 * Shows a possibly very large image, decoded from its region decoder at about twice the screen
 * size, fitted to the view. Pinch or double tap zooms (up to 4x), a drag pans a zoomed image; a
 * tap clicks and a long press long-clicks the view.
 */
public class LargeImageView extends View implements BlockImageLoader.OnImageLoadListener {
    private static final float MAX_SCALE = 4f;
    private final BlockImageLoader mLoader = new BlockImageLoader(this);
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    /**
     * Zoom relative to the fitted image, kept between 1 and MAX_SCALE by zoomBy; the matrix's own
     * scale also includes the fit factor.
     */
    private float mScale = 1f;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report scrolls, taps and
                // double taps for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1.01, the factor 1/mScale returns the image to its fitted size (at mScale
                // 3 the factor is 1/3); otherwise 2.5 zooms in around the tapped point.
                zoomBy(mScale > 1.01f ? 1 / mScale : 2.5f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImage(BitmapDecoderFactory factory) {
        // Clearing the bitmap blanks the view until the new decode finishes;
        // onBlockImageLoadFinished then sets the bitmap and refits.
        mBitmap = null;
        invalidate();
        // Example: a 1080 by 2340 screen gives screen 2340, so the decoded image is kept to at
        // most 4680 pixels on its longer side.
        int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        mLoader.load(factory, screen * 2);
    }

    @Override
    public void onLoadImageSize(int imageWidth, int imageHeight) {
    }

    @Override
    public void onBlockImageLoadFinished(Bitmap bitmap) {
        mBitmap = bitmap;
        fit();
    }

    @Override
    public void onLoadFail(Exception e) {
        // A failed load leaves mBitmap null, so the view stays empty and only the log line records
        // the failure.
        LogUtil.e(LogUtil.BASE, "large image load failed: " + e);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        mScale = 1f;
        mMatrix.reset();
        // getWidth is 0 before layout; onSizeChanged calls fit again once the size is known.
        if (mBitmap != null && getWidth() > 0) {
            // Example: a 4000 by 3000 bitmap in a 1080 by 1920 view gives min(0.27, 0.64) = 0.27,
            // so the image becomes 1080 by 810 and is centred with a vertical offset of (1920 -
            // 810) / 2 = 555.
            float s = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
            mMatrix.setScale(s, s);
            mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * s) / 2, (getHeight() - mBitmap.getHeight() * s) / 2);
        }
        invalidate();
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamping first and then recomputing factor keeps mScale and the matrix in step. Example:
        // at mScale 3, a pinch factor of 2 gives target 4, so the factor actually applied is 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mMatrix.postScale(factor, factor, x, y);
        keepInside();
    }

    private RectF imageRect() {
        RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(r);
        return r;
    }

    /** Centres a side smaller than the view, otherwise keeps the view covered. */
    private void keepInside() {
        if (mBitmap == null)
            return;
        RectF r = imageRect();
        // Example for x: an 800-wide image in a 1080 view is centred with left at 140, while a
        // 2000-wide image whose left is at 50 moves by -50, so no gap is left at either edge.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // At the fitted scale the image never needs panning, so a parent that asks may take
        // horizontal swipes itself.
        if (mBitmap == null || mScale <= 1f)
            return false;
        RectF r = imageRect();
        // A negative direction asks whether part of the zoomed image still lies beyond the left
        // edge, a positive one whether part lies beyond the right edge.
        return direction < 0 ? r.left < 0 : r.right > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of every gesture it sees.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first bitmap arrives or after setImage clears it.
        if (mBitmap != null)
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }
}
