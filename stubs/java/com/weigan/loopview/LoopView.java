/* Stand-in for LoopView (com.weigan:loopview), not served: a wheel picker of strings. It draws the
 * visible items with the selected one in the middle between two lines, follows vertical drags
 * (wrapping around unless setNotLoop), snaps to the nearest item on release and reports a changed
 * selection to its listener. */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private List<String> mItems = new ArrayList<>();
    private boolean mLoop = true;
    private int mSelected;
    // Scroll position in items: mSelected plus the part of the current drag.
    private float mPosition;
    private float mLastY;
    private OnItemSelectedListener mListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mItemHeight = mPaint.getTextSize() * 2.2f;
    }

    public void setItems(List<String> items) {
        mItems = items;
        invalidate();
    }

    public void setNotLoop() {
        mLoop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Selects index without calling the listener. */
    public void setCurrentPosition(int index) {
        if (index < 0 || index >= mItems.size()) return;
        mSelected = index;
        mPosition = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mItems.size();
        if (n == 0) return;
        float centerY = getHeight() / 2f;
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
        int first = (int) Math.floor(mPosition) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int index = mLoop ? ((i % n) + n) % n : i;
            if (index < 0 || index >= n) continue;
            float distance = i - mPosition;
            mPaint.setColor(Math.abs(distance) < 0.5f ? 0xFF313131 : 0xFFAFAFAF);
            // Items are drawn flat at equal spacing, not on the library's curved wheel.
            canvas.drawText(mItems.get(index), getWidth() / 2f, centerY + distance * mItemHeight + textOffset, mPaint);
        }
        mPaint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = mItems.size();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mPosition += (mLastY - event.getY()) / mItemHeight;
                if (!mLoop) mPosition = Math.max(0, Math.min(n - 1, mPosition));
                mLastY = event.getY();
                invalidate();
                break;
            // Release snaps straight to the nearest item, where the library flings on with the
            // drag's speed before settling.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (n == 0) break;
                int index = (Math.round(mPosition) % n + n) % n;
                boolean changed = index != mSelected;
                setCurrentPosition(index);
                if (changed && mListener != null) mListener.onItemSelected(index);
                break;
        }
        return true;
    }
}
