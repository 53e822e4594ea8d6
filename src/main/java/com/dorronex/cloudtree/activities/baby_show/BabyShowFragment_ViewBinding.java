/*
 * Binds and releases the three view fields of BabyShowFragment. The constructor looks each one up
 * by id in the source view, and ButterKnife's required lookups throw if a view is missing or, for
 * the two typed ones, of another type. unbind nulls the fields and the target, so a second unbind
 * throws.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.R;

public class BabyShowFragment_ViewBinding implements Unbinder {
    private BabyShowFragment target;

    @UiThread
    public BabyShowFragment_ViewBinding(BabyShowFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_baby_show, "field 'recyclerView'", RecyclerView.class);
        target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.baby_show_ref, "field 'xRefreshView'", XRefreshView.class);
        target.baby_show_me_nodata = Utils.findRequiredView(source, R.id.baby_show_me_nodata, "field 'baby_show_me_nodata'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BabyShowFragment target = this.target;
        // A cleared target marks an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.xRefreshView = null;
        target.baby_show_me_nodata = null;
    }
}
