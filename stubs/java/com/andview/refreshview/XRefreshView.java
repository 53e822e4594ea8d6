/* Stand-in for XRefreshView (com.huxq17.xrefreshview), not served: a vertical container of an
 * optional pull header and one content child (a RecyclerView). Pulling down at the top past a
 * threshold, or startRefresh(), calls onRefresh until stopRefresh(); reaching the end of the
 * content (scrolling there with auto load-more, or dragging up there) calls onLoadMore once until
 * stopLoadMore(). */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.utils.Utils;

/**
 * Handles pull-down refresh and end-of-list load-more with plain state flags; unlike the library,
 * which adds a default header when none is set, this stub shows no header until
 * setCustomHeaderView is called.
 */
public class XRefreshView extends LinearLayout {
    private SimpleXRefreshListener mListener;
    private View mHeader;
    private IHeaderCallBack mHeaderCallBack;
    private View mContent;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore = true;
    private boolean mMoveForHorizontal;
    private int mPinnedTime;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mReady;
    private long mLastRefreshTime;
    private float mDownX, mDownY, mLastY;
    private int mPulled = -1;
    private final int mTouchSlop;
    private final int mThreshold;

    private final Runnable mHideHeader = new Runnable() {
        @Override
        public void run() {
            if (!mRefreshing && mPulled < 0) hideHeader();
        }
    };

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && mContent == null; i++) {
            if (getChildAt(i) != mHeader) mContent = getChildAt(i);
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mAutoLoadMore && dy > 0 && atEnd()) loadMore();
                }
            });
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    /** The header must implement IHeaderCallBack. */
    public void setCustomHeaderView(View header) {
        if (mHeader != null) removeView(mHeader);
        Utils.removeViewFromParent(header);
        mHeader = header;
        mHeaderCallBack = (IHeaderCallBack) header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) startRefresh();
    }

    /** Time the header stays shown after stopRefresh, in ms. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** When set, mostly horizontal drags are left to the content. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    public void startRefresh() {
        if (!mRefreshing) refresh(false);
    }

    public void stopRefresh() {
        if (!mRefreshing) return;
        mRefreshing = false;
        mLastRefreshTime = System.currentTimeMillis();
        if (mHeader == null) return;
        mHeaderCallBack.onStateFinish(true);
        removeCallbacks(mHideHeader);
        postDelayed(mHideHeader, mPinnedTime);
    }

    public void stopLoadMore() {
        setLoading(false);
    }

    boolean isLoadingMore() {
        return mLoading;
    }

    private void refresh(boolean pullDown) {
        mRefreshing = true;
        if (mHeader != null) {
            showHeader(ViewGroup.LayoutParams.WRAP_CONTENT);
            mHeaderCallBack.onStateRefreshing();
        }
        if (mListener != null) mListener.onRefresh(pullDown);
    }

    private void loadMore() {
        if (!mPullLoadEnable || mLoading || mRefreshing || mListener == null) return;
        setLoading(true);
        // isSilence is always false in this stub.
        mListener.onLoadMore(false);
    }

    private void setLoading(boolean loading) {
        mLoading = loading;
        if (!(mContent instanceof ViewGroup)) return;
        ViewGroup content = (ViewGroup) mContent;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof XRefreshViewFooter) {
                ((XRefreshViewFooter) content.getChildAt(i)).setLoading(loading);
            }
        }
    }

    private void showHeader(int height) {
        mHeader.getLayoutParams().height = height;
        mHeader.requestLayout();
        if (mHeader.getVisibility() != VISIBLE) {
            mHeader.setVisibility(VISIBLE);
            mHeaderCallBack.setRefreshTime(mLastRefreshTime);
            mHeaderCallBack.show();
        }
    }

    private void hideHeader() {
        mReady = false;
        if (mHeader == null || mHeader.getVisibility() == GONE) return;
        mHeader.setVisibility(GONE);
        mHeaderCallBack.hide();
        mHeaderCallBack.onStateNormal();
    }

    private boolean canScroll(int direction) {
        return mContent != null && mContent.canScrollVertically(direction);
    }

    /** True when the content shows its last item (a RecyclerView's scroll range is only estimated). */
    private boolean atEnd() {
        if (!(mContent instanceof RecyclerView)) return !canScroll(1);
        RecyclerView rv = (RecyclerView) mContent;
        View last = rv.getChildAt(rv.getChildCount() - 1);
        return last != null && rv.getChildAdapterPosition(last) == rv.getAdapter().getItemCount() - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a drag; returns true while a pull-down for refresh is in progress. */
    private boolean track(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = y;
                mPulled = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = y - mDownY;
                if (mPulled < 0) {
                    if (Math.abs(dy) < mTouchSlop || mMoveForHorizontal && Math.abs(dx) > Math.abs(dy)) break;
                    if (dy < 0 && atEnd()) loadMore();
                    if (dy < 0 || mRefreshing || canScroll(-1)) break;
                }
                mPulled = (int) Math.max(0, dy / 2);
                if (mHeader != null) {
                    showHeader(mPulled);
                    mHeaderCallBack.onHeaderMove((double) mPulled / mThreshold, mPulled, (int) (y - mLastY));
                    if (mReady != mPulled >= mThreshold) {
                        mReady = !mReady;
                        if (mReady) mHeaderCallBack.onStateReady();
                        else mHeaderCallBack.onStateNormal();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = mPulled >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP;
                boolean pulling = mPulled >= 0;
                mPulled = -1;
                if (release) refresh(true);
                else if (pulling) hideHeader();
                break;
        }
        mLastY = y;
        return mPulled >= 0;
    }
}
