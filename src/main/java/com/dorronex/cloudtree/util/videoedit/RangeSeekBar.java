/*
 * Maps values linearly to pixels between two margins of one thumb width each. onDraw shades the
 * area outside the selected span and frames it in white. onTouchEvent picks the nearer thumb on
 * press, moves it on drag and reports to the listener. The selected values change only through the
 * setters or dragging, and both clamp them to the absolute range.
 */
package com.dorronex.cloudtree.util.videoedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range of [absoluteMin, absoluteMax] (milliseconds of a
 * video). The thumbs keep at least the minimum cut time apart; the part outside the range is
 * shaded.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        /** action is the MotionEvent action of the drag (down, move or up). */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    private final long mAbsoluteMin;
    private final long mAbsoluteMax;
    private long mSelectedMin;
    private long mSelectedMax;
    private long mMinCutTime;
    private boolean mNotifyWhileDragging;
    private OnRangeSeekBarChangeListener mListener;
    private Thumb mPressed;
    private final float mThumbWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        mAbsoluteMin = absoluteMin;
        // Forces a span of at least 1 so xOf never divides by zero. For example, min 0 and max 0
        // become 0..1.
        mAbsoluteMax = Math.max(absoluteMax, absoluteMin + 1);
        mSelectedMin = mAbsoluteMin;
        mSelectedMax = mAbsoluteMax;
        // 12 dp in pixels. Each thumb is drawn outside its value: to the left for min, to the
        // right for max.
        mThumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public long getSelectedMinValue() {
        return mSelectedMin;
    }

    public long getSelectedMaxValue() {
        return mSelectedMax;
    }

    public void setSelectedMinValue(long value) {
        // Clamped between absoluteMin and the current max. Unlike dragging, the setters don't keep
        // the minimum cut time.
        mSelectedMin = Math.max(mAbsoluteMin, Math.min(value, mSelectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        // Clamped between the current min and absoluteMax.
        mSelectedMax = Math.min(mAbsoluteMax, Math.max(value, mSelectedMin));
        invalidate();
    }

    /** The shortest range, in milliseconds, the thumbs may select. */
    public void setMin_cut_time(int ms) {
        // It is 0 until set, which lets the thumbs meet.
        mMinCutTime = ms;
    }

    /** Whether the listener also hears of every move, not only of the press and release. */
    public void setNotifyWhileDragging(boolean notify) {
        mNotifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar takes the screen width; otherwise it takes the given size,
        // whether AT_MOST or EXACTLY.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        // The default is 56 dp, replaced only by an exact height.
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
            height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float xOf(long value) {
        // For example, width 1000 with a 24 px thumb leaves 952 usable, so a value midway maps to
        // 24 + 476 = 500.
        float usable = getWidth() - 2 * mThumbWidth;
        return mThumbWidth + usable * (value - mAbsoluteMin) / (mAbsoluteMax - mAbsoluteMin);
    }

    private long valueOf(float x) {
        // The width is at least 1 pixel, so there is no division by zero before layout. The
        // fraction is clamped to [0,1], so touches past either end give the absolute bounds.
        float usable = Math.max(1, getWidth() - 2 * mThumbWidth);
        float f = Math.max(0, Math.min(1, (x - mThumbWidth) / usable));
        return mAbsoluteMin + Math.round(f * (mAbsoluteMax - mAbsoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = xOf(mSelectedMin);
        float right = xOf(mSelectedMax);
        int h = getHeight();
        mPaint.setColor(0x99000000);
        // The shading stops at the outer edge of each thumb.
        canvas.drawRect(0, 0, left - mThumbWidth, h, mPaint);
        canvas.drawRect(right + mThumbWidth, 0, getWidth(), h, mPaint);
        mPaint.setColor(Color.WHITE);
        // The top and bottom borders, a quarter thumb thick, join the two thumbs.
        float line = mThumbWidth / 4;
        canvas.drawRect(left, 0, right, line, mPaint);
        canvas.drawRect(left, h - line, right, h, mPaint);
        canvas.drawRect(left - mThumbWidth, 0, left, h, mPaint);
        canvas.drawRect(right, 0, right + mThumbWidth, h, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // These are distances to each thumb's centre: min's thumb lies left of its value,
                // max's to the right.
                float toMin = Math.abs(x - (xOf(mSelectedMin) - mThumbWidth / 2));
                float toMax = Math.abs(x - (xOf(mSelectedMax) + mThumbWidth / 2));
                // A press more than two thumb widths from both thumbs is declined, so Android
                // sends this view no more events of that gesture.
                if (Math.min(toMin, toMax) > 2 * mThumbWidth)
                    return false;
                // A tie goes to MIN.
                mPressed = toMin <= toMax ? Thumb.MIN : Thumb.MAX;
                notifyListener(action);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPressed == null)
                    break;
                if (mPressed == Thumb.MIN) {
                    // x is shifted half a thumb back to the value edge. min stays at least
                    // minCutTime below max and not under absoluteMin; for example, with max 5000
                    // and cut 1000, min can reach at most 4000.
                    mSelectedMin = Math.max(mAbsoluteMin, Math.min(valueOf(x + mThumbWidth / 2), mSelectedMax - mMinCutTime));
                } else {
                    // Mirrors the min case: max stays at least minCutTime above min and not over
                    // absoluteMax.
                    mSelectedMax = Math.min(mAbsoluteMax, Math.max(valueOf(x - mThumbWidth / 2), mSelectedMin + mMinCutTime));
                }
                invalidate();
                if (mNotifyWhileDragging)
                    notifyListener(action);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is reported as ACTION_UP, and only when a thumb was pressed.
                if (mPressed != null)
                    notifyListener(MotionEvent.ACTION_UP);
                mPressed = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void notifyListener(int action) {
        if (mListener != null)
            mListener.onRangeSeekBarValuesChanged(this, mSelectedMin, mSelectedMax, action, mPressed == Thumb.MIN, mPressed);
    }
}
