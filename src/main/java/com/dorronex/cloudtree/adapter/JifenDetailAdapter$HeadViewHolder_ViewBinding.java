/*
 * Connects the head holder's total text field and sign-in layout to views found under the given
 * source. On unbind it clears both fields, and a second unbind throws.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;

public class JifenDetailAdapter$HeadViewHolder_ViewBinding implements Unbinder {
    private JifenDetailAdapter.HeadViewHolder target;

    @UiThread
    public JifenDetailAdapter$HeadViewHolder_ViewBinding(JifenDetailAdapter.HeadViewHolder target, View source) {
        this.target = target;

        target.mTvTotaljifenJifendetail = Utils.findRequiredViewAsType(source, R.id.tv_totaljifen_jifendetail, "field 'mTvTotaljifenJifendetail'", TextView.class);
        // Both lookups are required ones, so a layout lacking either id fails here with an
        // exception naming the field rather than leaving a null field.
        target.mLlSigninBallDetail = Utils.findRequiredViewAsType(source, R.id.ll_signin_ball_detail, "field 'mLlSigninBallDetail'", AutoLinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        JifenDetailAdapter.HeadViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before clearing the fields makes any repeat call hit the check above.
        this.target = null;

        target.mTvTotaljifenJifendetail = null;
        target.mLlSigninBallDetail = null;
    }
}
