/*
 * Binds DayDateAdapter.MyViewHolder's four fields to views found by id in the row view, and clears
 * them again on unbind. The string passed with each lookup names the field in the error
 * ButterKnife raises when a required view is missing or has the wrong type.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class DayDateAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DayDateAdapter.MyViewHolder target;

  @UiThread
  public DayDateAdapter$MyViewHolder_ViewBinding(DayDateAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mTvAgeItemDatdate = Utils.findRequiredViewAsType(source, R.id.tv_age_item_daydate, "field 'mTvAgeItemDatdate'", TextView.class);
    target.mTvDateItemDatdate = Utils.findRequiredViewAsType(source, R.id.tv_date_item_daydate, "field 'mTvDateItemDatdate'", TextView.class);
    target.mRlBgItemDaydate = Utils.findRequiredViewAsType(source, R.id.rl_bg_item_daydate, "field 'mRlBgItemDaydate'", AutoRelativeLayout.class);
    target.mViewLineItemDaydate = Utils.findRequiredView(source, R.id.view_line_item_daydate, "field 'mViewLineItemDaydate'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DayDateAdapter.MyViewHolder target = this.target;
    // A second unbind fails here, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAgeItemDatdate = null;
    target.mTvDateItemDatdate = null;
    target.mRlBgItemDaydate = null;
    target.mViewLineItemDaydate = null;
  }
}
