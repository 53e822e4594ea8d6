/*
 * A view that only draws a stroked square. focus shows it white and shrinks it from 1.3x size. A
 * success or failure recolors it and schedules mHide, while focusCancel hides it at once. Each
 * entry point removes any pending mHide first, so a hide queued by an earlier result cannot hide a
 * newer focus.
 */
package com.dorronex.cloudtree.qiniu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square drawn where the camera focuses: white while focusing, green on success, red on
 * failure; the result stays for a moment and then the square hides.
 */
public class FocusIndicator extends View {
    private static final long RESULT_SHOWN_MS = 800;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    public FocusIndicator(Context context) {
        this(context, null);
    }

    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke, for example 6 px at density 3.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Hidden until the first focus or result.
        setVisibility(INVISIBLE);
    }

    public void focus() {
        removeCallbacks(mHide);
        show(Color.WHITE);
        setScaleX(1.3f);
        setScaleY(1.3f);
        // Takes 200 ms to shrink back to normal size.
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public void focusSuccess() {
        result(Color.GREEN);
    }

    public void focusFail() {
        result(Color.RED);
    }

    public void focusCancel() {
        removeCallbacks(mHide);
        // Stops the scale animation where it is; the next focus sets 1.3x again before animating.
        animate().cancel();
        setVisibility(INVISIBLE);
    }

    private void result(int color) {
        show(color);
        removeCallbacks(mHide);
        // The result color shows for 800 ms and then the square hides, unless a new focus or
        // result comes first.
        postDelayed(mHide, RESULT_SHOWN_MS);
    }

    private void show(int color) {
        mPaint.setColor(color);
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the square by half the stroke so the whole stroke stays inside the bounds. For
        // width 100 and stroke 6, the rectangle spans 3 to 97.
        float half = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
    }
}
