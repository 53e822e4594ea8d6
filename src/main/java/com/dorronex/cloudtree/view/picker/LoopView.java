package com.dorronex.cloudtree.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A wheel of strings: the item in the middle is the selected one. A drag scrolls it, a fling runs
 * on in LoopTimerTask, and at rest it snaps to the nearest item (MyTimerTask) and reports that item
 * to the LoopListener. Timer steps reach the UI thread through MessageHandler.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;

    /** Line spacing: an item is l * h pixels high. */
    float l = 2.0f;
    /** Height of the text in pixels. */
    float h;
    /** Scroll in pixels from the item at positon. */
    int totalScrollY;
    /** The item in the middle when totalScrollY is 0. */
    int positon;
    List<String> arrayList = new ArrayList<String>();
    boolean isLoop = true;
    Handler handler;

    private LoopListener mListener;
    private Timer mTimer;
    private final GestureDetector mGestureDetector;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // At least the text size, so items keep a height where the font reports no metrics.
        h = Math.max(fm.descent - fm.ascent, mPaint.getTextSize());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTimer();
                mTimer = new Timer();
                mTimer.schedule(new LoopTimerTask(LoopView.this, velocityY, mTimer), 0, 20);
                return true;
            }
        });
    }

    public void setList(List<String> list) {
        int selected = arrayList.isEmpty() ? positon : getSelectedItem();
        cancelTimer();
        arrayList = new ArrayList<String>(list);
        positon = Math.max(0, Math.min(selected, arrayList.size() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setListener(LoopListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int position) {
        cancelTimer();
        positon = position;
        totalScrollY = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return wrap(Math.round(getSelectItem(this)));
    }

    /** The exact (fractional, unwrapped) item in the middle. */
    static float getSelectItem(LoopView view) {
        return view.positon + view.totalScrollY / (view.l * view.h);
    }

    /** A scroll has stopped: snap to an item if between two, else report the selection. */
    static void b(LoopView view) {
        float s = getSelectItem(view);
        if (Math.abs(s - Math.round(s)) * view.l * view.h >= 1) {
            view.c();
        } else if (view.mListener != null && !view.arrayList.isEmpty()) {
            view.mListener.onItemSelect(view.getSelectedItem());
        }
    }

    /** Scrolls smoothly to the nearest item. */
    void c() {
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new MyTimerTask(this, Math.round(getSelectItem(this)), mTimer), 0, 10);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private int wrap(int index) {
        int n = arrayList.size();
        if (n == 0)
            return 0;
        return isLoop ? (index % n + n) % n : Math.max(0, Math.min(index, n - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (VISIBLE_ITEMS * l * h);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = arrayList.size();
        if (n == 0)
            return;
        float itemHeight = l * h;
        float centerY = getHeight() / 2f;
        float s = getSelectItem(this);
        int base = (int) Math.floor(s);
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = base + k;
            if (!isLoop && (index < 0 || index >= n))
                continue;
            float y = centerY + (index - s) * itemHeight;
            mPaint.setColor(Math.abs(index - s) < 0.5f ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            canvas.drawText(arrayList.get(wrap(index)), getWidth() / 2f, y + textOffset, mPaint);
        }
        mPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event))
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimer();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY -= (int) (event.getY() - mLastY);
                mLastY = event.getY();
                if (!isLoop) {
                    float itemHeight = l * h;
                    totalScrollY = (int) Math.max(-positon * itemHeight,
                            Math.min(totalScrollY, (arrayList.size() - 1 - positon) * itemHeight));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.sendEmptyMessage(3000);
                break;
            default:
                break;
        }
        return true;
    }
}
