/*
 * The header is kept above the top edge by a negative top padding equal to its measured height,
 * and it is shown by scrolling the container to a negative Y. onInterceptTouchEvent watches a
 * gesture until the finger moves down past the touch slop while isReadyForPullStart holds. From
 * then on onTouchEvent scrolls by half the finger's travel and sets the header label to pull or
 * release. On release it either animates to minus the header height, marks itself refreshing and
 * calls the listener, or animates back to 0. While refreshing or in DISABLED mode, every touch
 * goes to the child.
 */
package com.dorronex.cloudtree.view.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical container holding a refreshable view under a hidden header. Pulling the refreshable
 * view down from its start (Mode.PULL_FROM_START) shows the header; released past the header's
 * height it stays open and the listener's onPullDownToRefresh runs until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The finger's travel is divided by this, so the header follows half of it.
     */
    private static final float FRICTION = 2f;
    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    /**
     * Set on a release past the header's height and cleared by onRefreshComplete; while it is
     * true, touches are not intercepted.
     */
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private final int mTouchSlop;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context);
        // The header is added first so that it sits above the refreshable view.
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context);
        // Height 0 with weight 1 makes the refreshable view fill the space left under the header.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the refreshable view shows its very start, so a pull may begin. */
    protected abstract boolean isReadyForPullStart();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        // The label is reset before the header scrolls out, so the next pull starts with the pull
        // text.
        mHeader.setState(LoadingLayout.PULL);
        scrollSmoothly(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the header sits above the top edge, shown by scrolling
        measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
        // Compared first so the padding is set only when the header's height changes. With a
        // header of 80 px, paddingTop becomes -80 and scrolling to -80 shows the whole header.
        if (getPaddingTop() != -mHeader.getMeasuredHeight())
            setPadding(getPaddingLeft(), -mHeader.getMeasuredHeight(), getPaddingRight(), getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing)
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the start point is noted here; the gesture is taken over later, from a
                // move.
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the down point, not from the previous move, and
                // only downward travel counts. Once mDragging is set, returning true takes the
                // rest of the gesture away from the child.
                if (ev.getY() - mDownY > mTouchSlop && isReadyForPullStart())
                    mDragging = true;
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
        // Read on each event; it stays 0 until the header has been laid out.
        int headerHeight = mHeader.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The down point includes the slop distance: a finger 200 px below it gives a pull
                // of 100. Moving above it gives 0, so the content never scrolls up.
                int pull = (int) Math.max(0, (event.getY() - mDownY) / FRICTION);
                scrollTo(0, -pull);
                // With an 80 px header, a pull of 100 shows the release label and a pull of 60
                // shows the pull label.
                mHeader.setState(pull >= headerHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // -getScrollY() is how much of the header is showing. The headerHeight > 0 check
                // keeps an unmeasured header from starting a refresh on any release.
                if (-getScrollY() >= headerHeight && headerHeight > 0) {
                    mRefreshing = true;
                    mHeader.setState(LoadingLayout.REFRESHING);
                    // The header stays fully open while refreshing, until onRefreshComplete
                    // scrolls it back.
                    scrollSmoothly(-headerHeight);
                    if (mListener != null)
                        mListener.onPullDownToRefresh(this);
                } else {
                    scrollSmoothly(0);
                }
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void scrollSmoothly(int y) {
        // Animates from the current scroll to y over 200 ms, one scrollTo per frame.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** The header: a spinner and a label telling to pull, to release or that it is refreshing. */
    static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        /**
         * The three states double as indexes into mLabels.
         */
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;
        private final ProgressBar mProgress;
        private final TextView mLabel;
        private final TextView mUpdated;
        private CharSequence[] mLabels = {"下拉刷新", "释放立即刷新", "正在刷新..."};
        /**
         * Starts at -1 so the constructor's setState(PULL) is not skipped by the equality check.
         */
        private int mState = -1;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 12 dp in pixels, used for padding and, doubled, as the spinner's square size.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            mProgress = new ProgressBar(context);
            addView(mProgress, new LayoutParams(pad * 2, pad * 2));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            mLabel = new TextView(context);
            mUpdated = new TextView(context);
            mUpdated.setVisibility(GONE);
            texts.addView(mLabel);
            texts.addView(mUpdated);
            addView(texts);
            setState(PULL);
        }

        void setState(int state) {
            // An unchanged state is skipped, so repeated move events do not set the same text
            // again.
            if (state == mState)
                return;
            mState = state;
            mLabel.setText(mLabels[state]);
            // INVISIBLE, unlike GONE, keeps the spinner's space, so the label does not shift when
            // refreshing starts.
            mProgress.setVisibility(state == REFRESHING ? VISIBLE : INVISIBLE);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mUpdated.setText(label);
            // A null label hides the line rather than leaving an empty row.
            mUpdated.setVisibility(label == null ? GONE : VISIBLE);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            mProgress.setIndeterminateDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            setLabel(PULL, pullLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            setLabel(REFRESHING, refreshingLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            setLabel(RELEASE, releaseLabel);
        }

        private void setLabel(int state, CharSequence label) {
            // Stored so it shows the next time the state is entered, and shown at once if that
            // state is the current one.
            mLabels[state] = label;
            if (mState == state)
                mLabel.setText(label);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            mLabel.setTypeface(tf);
            mUpdated.setTypeface(tf);
        }
    }
}
