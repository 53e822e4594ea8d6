/*
 * Shows tab views in one LinearLayout inside a HorizontalScrollView and follows a ViewPager
 * through mPosition and mOffset. setTabs builds the tabs from the adapter and wires their clicks
 * to the pager. setCurrentItem and onPageScrolled update the position and offset, recolour the
 * tabs through updateTransition and redraw. dispatchDraw places the ScrollBar's slide view between
 * the current and next tab and, when pinned and scrolled, redraws the first tab at the left edge.
 * dispatchTouchEvent sends touches on that copy to the first tab.
 */
package com.dorronex.cloudtree.view.pageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling strip of tabs with a scroll bar that slides under the selected tab as
 * the pager moves. Tabs change colour through the OnTransitionTextListener; with split-auto on they
 * share out the width, and with a pinned tab view the first tab stays at the left edge (a shadow
 * drawn at its right) while the others scroll.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    /**
     * The scroll view's only child; every tab lives here.
     */
    private final LinearLayout mTabs;
    private ScrollBar mScrollBar;
    private OnTransitionTextListener mTransition;
    private boolean mSplitAuto;
    private boolean mPinnedTab;
    private Drawable mPinnedShadow;
    private int mShadowWidth;
    /**
     * mPosition and mOffset are the page index and the fraction 0..1 toward the next page, as the
     * pager reports them. Together they drive the tab colours and the bar.
     */
    private int mPosition;
    private float mOffset;
    private ViewPager mViewPager;
    /**
     * Records whether the current gesture began on the pinned first tab. It is recomputed on each
     * ACTION_DOWN.
     */
    private boolean mPinnedDown;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTransition = listener;
        updateTransition();
    }

    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    public void setSplitAuto(boolean splitAuto) {
        mSplitAuto = splitAuto;
        // fillViewport stretches the tab row to the viewport so that weight-1, zero-width params
        // share the width. The existing tabs get the new params.
        setFillViewport(splitAuto);
        for (int i = 0; i < mTabs.getChildCount(); i++)
            mTabs.getChildAt(i).setLayoutParams(tabParams());
    }

    public void setPinnedTabView(boolean pinned) {
        mPinnedTab = pinned;
        invalidate();
    }

    public void setPinnedShadow(int drawableRes, int width) {
        mPinnedShadow = ContextCompat.getDrawable(getContext(), drawableRes);
        mShadowWidth = width;
        invalidate();
    }

    int getTabCount() {
        return mTabs.getChildCount();
    }

    View getTabView(int position) {
        return mTabs.getChildAt(position);
    }

    int getCurrentItem() {
        return mPosition;
    }

    private LinearLayout.LayoutParams tabParams() {
        return new LinearLayout.LayoutParams(mSplitAuto ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, mSplitAuto ? 1 : 0);
    }

    /** Builds the tabs from the adapter, reusing the present tab views as convert views. */
    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, ViewPager viewPager) {
        mViewPager = viewPager;
        int count = adapter.getCount();
        // The old tab views are kept and handed back by index as convert views, so the adapter may
        // reuse them.
        View[] old = new View[mTabs.getChildCount()];
        for (int i = 0; i < old.length; i++)
            old[i] = mTabs.getChildAt(i);
        mTabs.removeAllViews();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getViewForTab(i, i < old.length ? old[i] : null, mTabs);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only turns the pager. The page listener that IndicatorViewPager adds
                    // is what then moves the selection here.
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabs.addView(tab, tabParams());
        }
        // Clamps the pager's item to the new tab range, e.g. item 5 with 3 tabs selects 2; with no
        // tabs it selects 0.
        setCurrentItem(Math.min(viewPager.getCurrentItem(), Math.max(0, count - 1)));
    }

    void setCurrentItem(int item) {
        mPosition = item;
        mOffset = 0;
        updateTransition();
        final View tab = mTabs.getChildAt(item);
        if (tab != null) {
            // Posted so the scroll uses the tab's laid-out position. It centres the tab, e.g. left
            // 400, width 100 and view width 300 give scrollX 300.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    void onPageScrolled(int position, float offset) {
        mPosition = position;
        mOffset = offset;
        updateTransition();
        invalidate();
    }

    private void updateTransition() {
        if (mTransition == null)
            return;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // The current tab gets 1 - offset, the next tab gets offset and the others get 0, e.g.
            // position 2 at offset 0.3 gives tab 2 0.7 and tab 3 0.3.
            float select = i == mPosition ? 1 - mOffset : i == mPosition + 1 ? mOffset : 0;
            mTransition.onTransition(mTabs.getChildAt(i), select);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabs.getChildAt(mPosition);
        if (mScrollBar != null && tab != null) {
            View next = mTabs.getChildAt(mPosition + 1);
            // The bar's centre and width move from the current tab to the next by mOffset, e.g.
            // centres 50 and 150 at offset 0.5 give 100.
            float center = tab.getLeft() + tab.getWidth() / 2f;
            float width = tab.getWidth();
            if (next != null) {
                center += (next.getLeft() + next.getWidth() / 2f - center) * mOffset;
                width += (next.getWidth() - width) * mOffset;
            }
            // The bar receives the blended width first; only after that are its width and height
            // for the tab count read.
            mScrollBar.onPageScrolled(mPosition, mOffset, (int) width);
            int count = mTabs.getChildCount();
            int w = mScrollBar.getWidth(count);
            int h = mScrollBar.getHeight(count);
            int top;
            // The TOP kinds put the bar at the top and the CENTENT kinds centre it; every other
            // gravity puts it at the bottom.
            switch (mScrollBar.getGravity()) {
                case TOP:
                case TOP_FLOAT:
                    top = 0;
                    break;
                case CENTENT:
                case CENTENT_BACKGROUND:
                    top = (getHeight() - h) / 2;
                    break;
                default:
                    top = getHeight() - h;
                    break;
            }
            View slide = mScrollBar.getSlideView();
            // The slide view has no parent, so it is measured, laid out and drawn by hand at the
            // exact size.
            slide.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            slide.layout(0, 0, w, h);
            canvas.save();
            // The bar is drawn in content coordinates, so it moves with the scrolled tabs.
            canvas.translate(center - w / 2f, top);
            slide.draw(canvas);
            canvas.restore();
        }
        View first = mTabs.getChildAt(0);
        // The copy is drawn only once the strip is scrolled, shifted by scrollX so it stays at the
        // visible left edge over the real first tab. The shadow sits just right of it, and the
        // clip limits the copy to the tab's width.
        if (mPinnedTab && first != null && getScrollX() > 0) {
            canvas.save();
            canvas.translate(getScrollX(), 0);
            if (mPinnedShadow != null) {
                mPinnedShadow.setBounds(first.getWidth(), 0, first.getWidth() + mShadowWidth, getHeight());
                mPinnedShadow.draw(canvas);
            }
            canvas.clipRect(0, 0, first.getWidth(), getHeight());
            first.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a touch that starts on the pinned first tab belongs to it alone
        View first = mTabs.getChildAt(0);
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            mPinnedDown = mPinnedTab && first != null && getScrollX() > 0 && ev.getX() < first.getWidth();
        if (!mPinnedDown)
            return super.dispatchTouchEvent(ev);
        // The tab is clicked only when the finger lifts inside the pinned area. Every event of
        // such a gesture is consumed.
        if (ev.getAction() == MotionEvent.ACTION_UP && ev.getX() < first.getWidth())
            first.performClick();
        return true;
    }
}
