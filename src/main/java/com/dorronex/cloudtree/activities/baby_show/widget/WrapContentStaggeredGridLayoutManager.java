package com.dorronex.cloudtree.activities.baby_show.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dorronex.cloudtree.util.LogUtil;

/**
 * A StaggeredGridLayoutManager that survives the IndexOutOfBoundsException RecyclerView throws
 * when an adapter's data changed without the matching notify call.
 */
public class WrapContentStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapContentStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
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
