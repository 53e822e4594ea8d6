package com.dorronex.cloudtree.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorronex.cloudtree.util.LogUtil;

/**
 * A LinearLayoutManager that survives the IndexOutOfBoundsException of an adapter whose data
 * changed without the matching notify call.
 */
public class CloudLinearLayoutManager extends LinearLayoutManager {

    public CloudLinearLayoutManager(Context context) {
        super(context);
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
