/*
 * Crops a rotated bitmap through a fixed frame. setImageBitmap and setImageRotation run load,
 * which builds mRotated and calls fit. fit also runs on size and ratio changes: it centres the
 * frame in the padded view and resets mMatrix so the picture just covers the frame. Drags and
 * pinches edit mMatrix, and keepCovered pulls it back over the frame. saveCrop maps the frame
 * through the inverse matrix into bitmap pixels.
 */
package com.dorronex.cloudtree.view.editpicview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap, turned by the set rotation, under a crop frame of the set width/height ratio.
 * The frame is the largest of that ratio that fits the view; the picture can be dragged and pinched
 * but always covers the frame. saveCrop returns the part of the picture inside the frame.
 */
public class SeniorCropImageView extends ImageView {

    /**
     * onLoadPrepare is called before the rotation and fit of each load, and onLoadFinish after
     * them.
     */
    public interface onBitmapLoadListener {
        void onLoadPrepare();

        void onLoadFinish();
    }

    /**
     * mOrigin is the bitmap as set. mRotated is what is shown and cropped; it is the same object
     * when no turn is needed.
     */
    private Bitmap mOrigin;
    private Bitmap mRotated;
    private int mRotation;
    private float mRatio = 1f;
    private onBitmapLoadListener mListener;
    /**
     * Maps mRotated's pixel coordinates to view coordinates. fit and the gestures both write it,
     * and each change is pushed with setImageMatrix.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Holds the crop frame in view coordinates. It stays empty until the view has a positive
     * padded size and a bitmap, and while empty, touch and the overlay are off.
     */
    private final RectF mFrame = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mShade = new Path();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    public SeniorCropImageView(Context context) {
        this(context, null);
    }

    public SeniorCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, the ImageView draws through the matrix given to
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus, then lets keepCovered undo any zoom-out or shift
                // that would uncover the frame.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovered();
                return true;
            }
        });
    }

    public void setBitmapLoadingListener(onBitmapLoadListener listener) {
        mListener = listener;
    }

    /** Clockwise degrees, a multiple of 90, applied to the bitmap set next or now. */
    public void setImageRotation(int degrees) {
        mRotation = degrees;
        // Before any bitmap is set, only the angle is stored; load applies it later.
        if (mOrigin != null)
            load();
    }

    /** Width over height of the crop frame. */
    public void setCropRatio(float ratio) {
        mRatio = ratio;
        // A refit resets any zoom or drag the user made.
        if (mRotated != null)
            fit();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mOrigin = bm;
        load();
    }

    public Bitmap getOriginBitmap() {
        return mOrigin;
    }

    /** The part of the turned picture inside the crop frame, at the bitmap's own resolution. */
    public Bitmap saveCrop() {
        if (mRotated == null)
            return null;
        RectF r = new RectF(mFrame);
        // An empty frame means fit had no size. The fallback is the largest centred rectangle of
        // the ratio inside the bitmap, e.g. 400×300 at ratio 1 gives 300×300 from (50, 0).
        if (r.isEmpty()) {
            // not laid out yet: the centred frame of the ratio within the picture
            float w = mRotated.getWidth();
            float h = mRotated.getHeight();
            float cw = Math.min(w, h * mRatio);
            float ch = cw / mRatio;
            r.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        } else {
            Matrix inverse = new Matrix();
            // The inverse maps the view-space frame back into bitmap pixels, so the crop keeps the
            // bitmap's resolution at any zoom.
            mMatrix.invert(inverse);
            inverse.mapRect(r);
        }
        // Rounding and clamping keep the rectangle inside the bitmap and at least 1×1, which
        // createBitmap requires.
        int left = Math.max(0, Math.round(r.left));
        int top = Math.max(0, Math.round(r.top));
        int width = Math.max(1, Math.min(mRotated.getWidth() - left, Math.round(r.width())));
        int height = Math.max(1, Math.min(mRotated.getHeight() - top, Math.round(r.height())));
        return Bitmap.createBitmap(mRotated, left, top, width, height);
    }

    private void load() {
        if (mListener != null)
            mListener.onLoadPrepare();
        Matrix m = new Matrix();
        m.postRotate(mRotation);
        // A rotation with mRotation % 360 == 0 reuses the origin. Any other rotation makes a
        // filtered, rotated copy, whose width and height swap for 90 or 270.
        mRotated = mOrigin == null || mRotation % 360 == 0 ? mOrigin
                : Bitmap.createBitmap(mOrigin, 0, 0, mOrigin.getWidth(), mOrigin.getHeight(), m, true);
        super.setImageBitmap(mRotated);
        fit();
        if (mListener != null)
            mListener.onLoadFinish();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change refits, which resets the user's zoom and pan.
        fit();
    }

    /** Places the frame and centres the picture so it just covers it. */
    private void fit() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mRotated == null || vw <= 0 || vh <= 0) {
            mFrame.setEmpty();
            return;
        }
        // The frame is the largest fw×fh of the ratio inside vw×vh, e.g. 1080×1500 at ratio 0.75
        // gives fw = min(1080, 1125) = 1080 and fh = 1440.
        float fw = Math.min(vw, vh * mRatio);
        float fh = fw / mRatio;
        float cx = getPaddingLeft() + vw / 2f;
        float cy = getPaddingTop() + vh / 2f;
        mFrame.set(cx - fw / 2, cy - fh / 2, cx + fw / 2, cy + fh / 2);
        float bw = mRotated.getWidth();
        float bh = mRotated.getHeight();
        // The larger scale covers the frame on both axes, e.g. a 1080×1440 frame on a 2000×2000
        // bitmap gives s = max(0.54, 0.72) = 0.72, overflowing sideways.
        float s = Math.max(fw / bw, fh / bh);
        mMatrix.setScale(s, s);
        mMatrix.postTranslate(cx - bw * s / 2, cy - bh * s / 2);
        setImageMatrix(mMatrix);
    }

    /** Scales up and shifts the picture back until it covers the frame again. */
    private void keepCovered() {
        RectF img = new RectF(0, 0, mRotated.getWidth(), mRotated.getHeight());
        mMatrix.mapRect(img);
        // An s above 1 means the picture is smaller than the frame on some axis. Scaling about the
        // frame centre restores cover, and then the bounds are mapped again.
        float s = Math.max(mFrame.width() / img.width(), mFrame.height() / img.height());
        if (s > 1) {
            mMatrix.postScale(s, s, mFrame.centerX(), mFrame.centerY());
            img.set(0, 0, mRotated.getWidth(), mRotated.getHeight());
            mMatrix.mapRect(img);
        }
        // Once the picture covers the frame, each axis can show a gap on one side at most, so
        // shifting by that gap alone suffices.
        float dx = img.left > mFrame.left ? mFrame.left - img.left : img.right < mFrame.right ? mFrame.right - img.right : 0;
        float dy = img.top > mFrame.top ? mFrame.top - img.top : img.bottom < mFrame.bottom ? mFrame.bottom - img.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before layout, or without a bitmap, lets touches fall through to the
        // parents.
        if (mRotated == null || mFrame.isEmpty())
            return false;
        // Every event goes to the scale detector first so that it can track the pinch state.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // go on from the finger that stays down
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(stay);
                mLastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch in progress. The last position is updated
                // either way, so the pan resumes smoothly.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepCovered();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame.isEmpty())
            return;
        mShade.reset();
        mShade.setFillType(Path.FillType.EVEN_ODD);
        // An EVEN_ODD fill of the whole view plus the frame rectangle darkens everything except
        // the frame.
        mShade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mShade.addRect(mFrame, Path.Direction.CW);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawPath(mShade, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mFrame, mPaint);
    }
}
