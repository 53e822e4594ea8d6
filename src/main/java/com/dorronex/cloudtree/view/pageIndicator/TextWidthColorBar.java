/*
 * Gives ScrollIndicatorView a plain coloured View as its sliding bar, with a fixed height and
 * BOTTOM_FLOAT gravity. The indicator's draw calls onPageScrolled, which stores the width that the
 * indicator then reads through getWidth.
 */
package com.dorronex.cloudtree.view.pageIndicator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A coloured bar under the tabs as wide as the selected tab's text.
 */
public class TextWidthColorBar implements ScrollBar {
    private final ScrollIndicatorView mIndicatorView;
    private final View mSlideView;
    private final int mHeight;
    private int mWidth;

    public TextWidthColorBar(Context context, ScrollIndicatorView indicatorView, int color, int height) {
        mIndicatorView = indicatorView;
        mHeight = height;
        mSlideView = new View(context);
        mSlideView.setBackgroundColor(color);
    }

    private float textWidth(int position) {
        View tab = mIndicatorView.getTabView(position);
        if (tab instanceof TextView) {
            TextView tv = (TextView) tab;
            // Measures the text itself rather than the padded TextView. Any other view uses its
            // own width, and a missing tab gives 0.
            return tv.getPaint().measureText(tv.getText().toString());
        }
        return tab == null ? 0 : tab.getWidth();
    }

    @Override
    public View getSlideView() {
        return mSlideView;
    }

    @Override
    public Gravity getGravity() {
        return Gravity.BOTTOM_FLOAT;
    }

    @Override
    public int getHeight(int tabCount) {
        return mHeight;
    }

    @Override
    public int getWidth(int tabCount) {
        return mWidth;
    }

    @Override
    public void onPageScrolled(int position, float rate, int rateWidth) {
        float w = textWidth(position);
        // The width moves from the current tab's text width to the next tab's by rate, e.g. 60 and
        // 100 at rate 0.25 give 70. The last tab uses its own width.
        if (position + 1 < mIndicatorView.getTabCount())
            w += (textWidth(position + 1) - w) * rate;
        mWidth = (int) w;
    }
}
