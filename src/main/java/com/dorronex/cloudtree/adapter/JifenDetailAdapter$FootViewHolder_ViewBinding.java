/*
 * Connects the foot holder's one text field to its view and later detaches it. ButterKnife.bind in
 * the holder's constructor creates this binding, and unbind may run only once per instance.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class JifenDetailAdapter$FootViewHolder_ViewBinding implements Unbinder {
    private JifenDetailAdapter.FootViewHolder target;

    @UiThread
    public JifenDetailAdapter$FootViewHolder_ViewBinding(JifenDetailAdapter.FootViewHolder target, View source) {
        this.target = target;

        // Looks up rv_foottv and casts it to TextView. If the view is absent, the lookup throws an
        // exception that names the field.
        target.mRvFoottv = Utils.findRequiredViewAsType(source, R.id.rv_foottv, "field 'mRvFoottv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        JifenDetailAdapter.FootViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvFoottv = null;
    }
}
