/*
 * Binds the three views of the growth-record screen into that activity's fields by id, failing if
 * any view is missing or of another type, and clears them again on unbind.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class Heightweight_ViewBinding implements Unbinder {

    private Heightweight target;

    @UiThread
    public Heightweight_ViewBinding(Heightweight target) {
        // Looks the views up in the window's decor view, which holds the whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Heightweight_ViewBinding(Heightweight target, View source) {
        this.target = target;

        target.rcv_heightweight = Utils.findRequiredViewAsType(source, R.id.rcv_heightweight, "field 'rcv_heightweight'", RecyclerView.class);
        target.view_back = Utils.findRequiredViewAsType(source, R.id.view_back, "field 'view_back'", ImageView.class);
        target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Heightweight target = this.target;
        // A second unbind throws, since the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcv_heightweight = null;
        target.view_back = null;
        target.pb_loading = null;
    }
}
