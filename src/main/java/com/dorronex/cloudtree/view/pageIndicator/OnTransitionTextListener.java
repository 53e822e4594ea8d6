package com.dorronex.cloudtree.view.pageIndicator;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * Colours a tab's text between the unselected and the selected colour by how far it is selected.
 */
public class OnTransitionTextListener {
    private int mSelectColor = 0xff000000;
    private int mUnSelectColor = 0xff888888;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        mSelectColor = ContextCompat.getColor(context, selectColorId);
        mUnSelectColor = ContextCompat.getColor(context, unSelectColorId);
        return this;
    }

    /** selectPercent is 1 for the selected tab and 0 for the others, between while paging. */
    public void onTransition(View tab, float selectPercent) {
        if (!(tab instanceof TextView))
            return;
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = mUnSelectColor >>> shift & 0xff;
            int to = mSelectColor >>> shift & 0xff;
            color |= Math.round(from + (to - from) * selectPercent) << shift;
        }
        ((TextView) tab).setTextColor(color);
    }
}
