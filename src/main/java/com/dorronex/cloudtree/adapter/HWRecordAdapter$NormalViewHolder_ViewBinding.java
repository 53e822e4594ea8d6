/*
 * Wires a HWRecordAdapter.NormalViewHolder's six fields to views looked up by id in the row
 * layout, and clears them again on unbind. The constructor fills every field at once, and unbind
 * nulls them. One binding instance can be unbound only once.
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

public class HWRecordAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding fills; null after unbind, which is how a repeated unbind
   * is detected.
   */
  private HWRecordAdapter.NormalViewHolder target;

  /**
   * Looks up each field's view by id under source and casts it to the declared type; the
   * description string names the field in the error Butter Knife raises when the view is missing
   * or of the wrong type.
   */
  @UiThread
  public HWRecordAdapter$NormalViewHolder_ViewBinding(HWRecordAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    target.mTvAgeRecordnormal = Utils.findRequiredViewAsType(source, R.id.tv_age_recordnormal, "field 'mTvAgeRecordnormal'", TextView.class);
    target.mTvDateRecordnormal = Utils.findRequiredViewAsType(source, R.id.tv_date_recordnormal, "field 'mTvDateRecordnormal'", TextView.class);
    target.mTvHeightRecordnormal = Utils.findRequiredViewAsType(source, R.id.tv_height_recordnormal, "field 'mTvHeightRecordnormal'", TextView.class);
    target.mTvWeightRecordnormal = Utils.findRequiredViewAsType(source, R.id.tv_weight_recordnormal, "field 'mTvWeightRecordnormal'", TextView.class);
    target.mTvHwstandardRecordnormal = Utils.findRequiredViewAsType(source, R.id.tv_hwstandard_recordnormal, "field 'mTvHwstandardRecordnormal'", TextView.class);
    target.mRlBgRecordhw = Utils.findRequiredViewAsType(source, R.id.rl_bg_recordhw, "field 'mRlBgRecordhw'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local and nulls the field before clearing views, so a second unbind call
    // fails at the null check instead of clearing again.
    HWRecordAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAgeRecordnormal = null;
    target.mTvDateRecordnormal = null;
    target.mTvHeightRecordnormal = null;
    target.mTvWeightRecordnormal = null;
    target.mTvHwstandardRecordnormal = null;
    target.mRlBgRecordhw = null;
  }
}
