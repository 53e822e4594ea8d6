/*
 * The bar adds the clock time elapsed since mStartedAt to the recorded total (the last break
 * point) and scales the result to the view width. Callers drive it through setTotalTime,
 * setFirstPointTime, setCurrentState and addBreakPointTime. onDraw keeps scheduling frames while
 * the state is START and passes each changed time to the listener.
 */
package com.dorronex.cloudtree.qiniu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * The bar over the recording preview. It shows the recorded sections against the total duration:
 * each section ends with a white break point, the minimum length is marked, and while recording
 * (State.START) the bar grows with the clock. Deleting takes two steps: startRemoveLastBreakPoint
 * marks the last section in red, removeLastBreakPoint takes it away.
 */
public class SectionProgressBar extends View {

    public enum State {
        START, PAUSE
    }

    public interface RecordTimeChangeListener {
        void timeChange(int time);
    }

    /**
     * Cumulative recorded totals in the order their sections closed, so the last entry is the
     * length recorded so far.
     */
    private final LinkedList<Long> mBreakPoints = new LinkedList<Long>();
    private final Paint mPaint = new Paint();
    private State mState = State.PAUSE;
    /**
     * Starts at 1, and setTotalTime clamps it to at least 1, so pxPerMs in onDraw never divides by
     * zero.
     */
    private long mTotalTime = 1;
    private long mFirstPointTime;
    /**
     * Reset on START and at every break point, so time already counted in a break point is not
     * added again as live time.
     */
    private long mStartedAt;
    private boolean mRemoveLastFlag;
    /**
     * Starts at -1 so the first draw reports even a time of 0.
     */
    private int mLastReported = -1;
    private RecordTimeChangeListener mListener;

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalTime(Context context, int ms) {
        mTotalTime = Math.max(1, ms);
        invalidate();
    }

    /** Where the minimum-length mark sits. */
    public void setFirstPointTime(int ms) {
        mFirstPointTime = ms;
        invalidate();
    }

    public void setRecordTimeChangeListener(RecordTimeChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentState(State state) {
        mState = state;
        if (state == State.START) {
            mStartedAt = SystemClock.uptimeMillis();
            // Recording again cancels a pending delete mark.
            mRemoveLastFlag = false;
        }
        postInvalidate();
    }

    /** The recorded total at the end of a section that has just closed. */
    public void addBreakPointTime(long time) {
        mBreakPoints.add(time);
        mStartedAt = SystemClock.uptimeMillis();
        postInvalidate();
    }

    public void startRemoveLastBreakPoint() {
        // Marks only when a section exists; with no break points the flag stays false and nothing
        // turns red.
        mRemoveLastFlag = !mBreakPoints.isEmpty();
        postInvalidate();
    }

    public boolean isStartRemoveLastFlag() {
        return mRemoveLastFlag;
    }

    public void removeLastBreakPoint() {
        if (!mBreakPoints.isEmpty())
            mBreakPoints.removeLast();
        mRemoveLastFlag = false;
        postInvalidate();
    }

    private long recorded() {
        return mBreakPoints.isEmpty() ? 0 : mBreakPoints.getLast();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = recorded();
        if (mState == State.START)
            now = Math.min(mTotalTime, now + SystemClock.uptimeMillis() - mStartedAt);
        // A width of 1000 px and a total of 10000 ms give 0.1 px per ms.
        float pxPerMs = (float) getWidth() / mTotalTime;
        int h = getHeight();
        // Break marks and the minimum mark are a third of the height wide, at least 2 px, and
        // centred on their time.
        float mark = Math.max(2, h / 3f);
        mPaint.setColor(Color.parseColor("#33000000"));
        canvas.drawRect(0, 0, getWidth(), h, mPaint);
        mPaint.setColor(Color.parseColor("#ffc107"));
        canvas.drawRect(0, 0, now * pxPerMs, h, mPaint);
        if (mRemoveLastFlag) {
            // The red span runs from the previous break point, or from 0 when there is only one,
            // to the last break point: exactly what removeLastBreakPoint drops.
            long from = mBreakPoints.size() > 1 ? mBreakPoints.get(mBreakPoints.size() - 2) : 0;
            mPaint.setColor(Color.RED);
            canvas.drawRect(from * pxPerMs, 0, recorded() * pxPerMs, h, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        for (long p : mBreakPoints)
            canvas.drawRect(p * pxPerMs - mark / 2, 0, p * pxPerMs + mark / 2, h, mPaint);
        // The minimum mark is drawn only until the bar reaches it.
        if (now < mFirstPointTime) {
            mPaint.setColor(Color.parseColor("#07c2ff"));
            canvas.drawRect(mFirstPointTime * pxPerMs - mark / 2, 0, mFirstPointTime * pxPerMs + mark / 2, h, mPaint);
        }
        // Reports once for each distinct time, not on every frame.
        if (mListener != null && now != mLastReported) {
            mLastReported = (int) now;
            mListener.timeChange((int) now);
        }
        // Frames repeat only while recording; in PAUSE the bar redraws only when it is
        // invalidated.
        if (mState == State.START)
            postInvalidateOnAnimation();
    }
}
