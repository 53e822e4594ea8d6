/*
 * Grows the adapter's header container, and its zoom image when one is set and is a separate view,
 * by the distance the base class reports, then animates that extra height back to zero on reset.
 * The heights before the pull are read on the first pull step, while mExtra is 0, so each later
 * step sets "height before the pull + extra" instead of adding up. A pull cannot start until
 * setHeaderContainer has been called, because isReadyForPullStart returns false while the
 * container is null.
 */
package com.dorronex.cloudtree.view.pullzoomrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A RecyclerView whose header item (the container with its zoom image, handed in by the adapter)
 * grows taller as the list is pulled down at its top.
 */
public class PullZoomRecyclerView extends PullZoomBaseView<RecyclerView> {
    private View mHeaderContainer;
    private ImageView mZoomView;
    private int mHeaderHeight;
    private int mZoomHeight;
    /**
     * Pixels currently added to both heights; 0 means the header is at its own size and also
     * signals that the base heights must be read again.
     */
    private int mExtra;

    public PullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRootView(Context context) {
        return new RecyclerView(context);
    }

    public RecyclerView getRecyclerView() {
        return mRootView;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mRootView.setLayoutManager(layoutManager);
    }

    public void setZoomView(ImageView zoomView) {
        mZoomView = zoomView;
    }

    public void setHeaderContainer(View headerContainer) {
        mHeaderContainer = headerContainer;
    }

    /**
     * A missing or empty adapter counts as being at the top. Otherwise the first child must be
     * adapter position 0 and its top must not be above the top padding; scrolled up by 5 px, its
     * top is paddingTop - 5 and this returns false.
     */
    public boolean isFirstItemCompletelyVisible() {
        if (mRootView.getAdapter() == null || mRootView.getAdapter().getItemCount() == 0)
            return true;
        View first = mRootView.getChildAt(0);
        return first != null && mRootView.getChildAdapterPosition(first) == 0 && first.getTop() >= mRootView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mHeaderContainer != null && isFirstItemCompletelyVisible();
    }

    @Override
    protected void pullHeaderToZoom(float newScrollValue) {
        // Read only while no extra is applied, since once applyExtra runs the measured heights
        // already include the extra.
        if (mExtra == 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
            mZoomHeight = mZoomView == null ? 0 : mZoomView.getHeight();
        }
        // The scroll value is negative, so a value of -60 gives 60 extra pixels.
        applyExtra((int) Math.abs(newScrollValue));
    }

    @Override
    protected void resetZoom() {
        if (mExtra == 0)
            return;
        // Steps from the current extra down to 0 over 200 ms, and each frame goes through
        // applyExtra, so mExtra ends at 0 and the next pull reads fresh heights.
        ValueAnimator animator = ValueAnimator.ofInt(mExtra, 0).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyExtra((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyExtra(int extra) {
        mExtra = extra;
        setHeight(mHeaderContainer, mHeaderHeight + extra);
        // When the zoom view is the container itself, it is sized only once, from the container's
        // base height.
        if (mZoomView != null && mZoomView != mHeaderContainer)
            setHeight(mZoomView, mZoomHeight + extra);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // With no layout params there is no height to set, so the view keeps its size.
        if (lp == null)
            return;
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
