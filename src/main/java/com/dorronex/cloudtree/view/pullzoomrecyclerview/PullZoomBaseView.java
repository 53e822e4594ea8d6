package com.dorronex.cloudtree.view.pullzoomrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holds a scrolling view whose header grows when it is pulled down at its start. The pull is
 * reported as a scroll value (negative: the pulled distance times the dampener). On release the
 * listener gets onPullZoomEnd and the header stays zoomed until onRefreshComplete shrinks it back.
 */
public abstract class PullZoomBaseView<T extends View> extends LinearLayout {

    public interface OnPullZoomListener {
        void onPullStart();

        void onPullZooming(float newScrollValue);

        void onPullZoomEnd(float newScrollValue);
    }

    protected final T mRootView;
    private float mDampener = 0.5f;
    private OnPullZoomListener mListener;
    private boolean mDragging;
    private boolean mWaitingComplete;
    private float mDownY;
    private float mScrollValue;
    private final int mTouchSlop;

    public PullZoomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootView = createRootView(context);
        addView(mRootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRootView(Context context);

    protected abstract boolean isReadyForPullStart();

    /** Zooms the header for a (negative) scroll value. */
    protected abstract void pullHeaderToZoom(float newScrollValue);

    /** Shrinks the header back to its size before the pull. */
    protected abstract void resetZoom();

    /** How much of the finger's travel the header follows. */
    public void setDampener(float dampener) {
        mDampener = dampener;
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mWaitingComplete = false;
        resetZoom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mWaitingComplete)
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && isReadyForPullStart()) {
                    mDragging = true;
                    mDownY = ev.getY();
                    if (mListener != null)
                        mListener.onPullStart();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mScrollValue = Math.min(mDownY - event.getY(), 0) * mDampener;
                pullHeaderToZoom(mScrollValue);
                if (mListener != null)
                    mListener.onPullZooming(mScrollValue);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mListener != null) {
                    mWaitingComplete = true;
                    mListener.onPullZoomEnd(mScrollValue);
                } else {
                    resetZoom();
                }
                mScrollValue = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
