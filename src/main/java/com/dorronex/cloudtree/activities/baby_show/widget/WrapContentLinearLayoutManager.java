package com.dorronex.cloudtree.activities.baby_show.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorronex.cloudtree.util.LogUtil;

/**
 * A LinearLayoutManager that survives the IndexOutOfBoundsException RecyclerView throws when an
 * adapter's data changed without the matching notify call; the layout is retried on the next pass.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e(LogUtil.BASE, "inconsistent adapter: " + e);
        }
    }
}
