/*
 * Gives PullToRefreshBase a RecyclerView to refresh and decides when a pull may begin. The setters
 * and getters only pass through to that view.
 */
package com.dorronex.cloudtree.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that can be pulled down to refresh.
 */
public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PtrRecyclerView(Context context) {
        this(context, null);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView rv = getRefreshableView();
        // With no adapter or no items there is nothing to scroll, so a pull is always allowed and
        // an empty list can still be refreshed.
        if (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0)
            return true;
        View first = rv.getChildAt(0);
        // Otherwise the first child must be adapter position 0 and must not be scrolled above the
        // top padding.
        return first != null && rv.getChildAdapterPosition(first) == 0 && first.getTop() >= rv.getPaddingTop();
    }

    public RecyclerView getRecyclerView() {
        return getRefreshableView();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        getRefreshableView().setLayoutManager(layoutManager);
    }
}
