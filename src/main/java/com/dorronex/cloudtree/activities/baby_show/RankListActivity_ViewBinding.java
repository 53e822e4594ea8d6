/*
 * Fills RankListActivity's three bound view fields: each constructor finds the views by id under a
 * root view, by default the window's decor view, and assigns them to the activity. unbind clears
 * those fields and fails on a second call.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.R;

public class RankListActivity_ViewBinding implements Unbinder {
    private RankListActivity target;

    @UiThread
    public RankListActivity_ViewBinding(RankListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RankListActivity_ViewBinding(RankListActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or wrong view type fails here instead of
        // leaving a null field.
        target.baby_show_rank_rcv = Utils.findRequiredViewAsType(source, R.id.baby_show_rank_rcv, "field 'baby_show_rank_rcv'", RecyclerView.class);
        target.baby_show_rank_ref = Utils.findRequiredViewAsType(source, R.id.baby_show_rank_ref, "field 'baby_show_rank_ref'", XRefreshView.class);
        target.rank_to_top = Utils.findRequiredViewAsType(source, R.id.rank_to_top, "field 'rank_to_top'", ImageView.class);
        
    }

    @Override
    @CallSuper
    public void unbind() {
        RankListActivity target = this.target;
        // The target is cleared first so any later unbind call reaches this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.baby_show_rank_rcv = null;
        target.baby_show_rank_ref = null;
        target.rank_to_top = null;
        
    }
}
