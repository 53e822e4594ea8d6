/* Stand-in for HListView (it.sephiroth.android.library.hlistview), not served: reports scrolling
 * of the horizontal list (touch scroll, fling, idle once the position has settled). */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {
    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final Runnable mSettled = new Runnable() {
        @Override
        public void run() {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    };

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** The row holding one child per adapter item. */
    abstract ViewGroup getRow();

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (mOnScrollListener != null) mOnScrollListener.onScrollStateChanged(this, state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            removeCallbacks(mSettled);
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Any lift after a drag is reported as a fling here, however slow. AbsListView, which
            // HListView follows, goes straight to idle below the minimum fling velocity. Idle
            // comes here once no scroll change has arrived for 100 ms.
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            postDelayed(mSettled, 100);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
            removeCallbacks(mSettled);
            postDelayed(mSettled, 100);
        }
        if (mOnScrollListener == null) return;
        ViewGroup row = getRow();
        int first = 0;
        int visible = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getRight() <= l) first = i + 1;
            else if (row.getChildAt(i).getLeft() < l + getWidth()) visible++;
        }
        mOnScrollListener.onScroll(this, first, visible, row.getChildCount());
    }
}
