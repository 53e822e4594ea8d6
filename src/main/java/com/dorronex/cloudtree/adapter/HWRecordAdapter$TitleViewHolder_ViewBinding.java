/*
 * Wires a HWRecordAdapter.TitleViewHolder's five fields to views found by id in the title row
 * layout, and clears them on unbind. Unbinding a second time throws IllegalStateException.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class HWRecordAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which the unbind check relies on.
   */
  private HWRecordAdapter.TitleViewHolder target;

  /**
   * Each lookup searches source for the id and casts to TextView or ImageView; a missing or
   * mistyped view makes Butter Knife throw with the quoted field name.
   */
  @UiThread
  public HWRecordAdapter$TitleViewHolder_ViewBinding(HWRecordAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.mTvAgeRecordfmHw = Utils.findRequiredViewAsType(source, R.id.tv_age_recordfmitem_hw, "field 'mTvAgeRecordfmHw'", TextView.class);
    target.mTvDateRecordfmHw = Utils.findRequiredViewAsType(source, R.id.tv_date_recordfmitem_hw, "field 'mTvDateRecordfmHw'", TextView.class);
    target.mIvRecordhwFm = Utils.findRequiredViewAsType(source, R.id.iv_recordhwitem_fm, "field 'mIvRecordhwFm'", ImageView.class);
    target.mTvHeightRecordfmHw = Utils.findRequiredViewAsType(source, R.id.tv_height_recordfmitem_hw, "field 'mTvHeightRecordfmHw'", TextView.class);
    target.mTvWeightRecordfmHw = Utils.findRequiredViewAsType(source, R.id.tv_weight_recordfmitem_hw, "field 'mTvWeightRecordfmHw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the views, so any later unbind call hits the null check and
    // throws.
    HWRecordAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAgeRecordfmHw = null;
    target.mTvDateRecordfmHw = null;
    target.mIvRecordhwFm = null;
    target.mTvHeightRecordfmHw = null;
    target.mTvWeightRecordfmHw = null;
  }
}
