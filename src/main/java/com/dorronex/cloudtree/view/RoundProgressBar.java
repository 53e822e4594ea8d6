/*
 * Draws a ring progress indicator from one volatile int kept in 0..100. setProgress stores the
 * value and posts an invalidate, so it needs no UI thread. onDraw reuses one Paint and one RectF
 * to draw the track circle, the arc and the centred percent text, all sized from the view's
 * bounds.
 */
package com.dorronex.cloudtree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress: a grey ring, the done part as an arc from twelve o'clock, and the percent
 * in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private volatile int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Values are clamped, so 150 is stored as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, but at least 2 px. The radius is inset by half the
        // stroke so the ring stays inside the smaller side, e.g. a 120×120 view gives a stroke of
        // 10 and a radius of 55.
        float stroke = Math.max(2, getWidth() / 12f);
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#66ffffff"));
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(Color.parseColor("#ffc107"));
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        // The sweep starts at -90 degrees, the top; 25 percent sweeps 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(r * 0.7f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of descent plus ascent centres the glyphs vertically on cy.
        canvas.drawText(mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
