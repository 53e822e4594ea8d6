package com.dorronex.cloudtree.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorronex.cloudtree.util.LogUtil;

/**
 * A GridLayoutManager that survives the IndexOutOfBoundsException of an adapter whose data changed
 * without the matching notify call.
 */
public class CloudGridLayoutManager extends GridLayoutManager {

    public CloudGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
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
