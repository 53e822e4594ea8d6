/*
 * Binds HeightWeightActivity's view fields: the constructor finds each view by id under a root
 * view and assigns it, and unbind nulls them all once.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.view.MyViewPager;

public class HeightWeightActivity_ViewBinding implements Unbinder {
  private HeightWeightActivity target;

  @UiThread
  public HeightWeightActivity_ViewBinding(HeightWeightActivity target) {
    // With no root given, the window's decor view is used, so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeightWeightActivity_ViewBinding(HeightWeightActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when a view is missing or of
    // another type.
    target.ivBackHw = Utils.findRequiredViewAsType(source, R.id.iv_back_hw, "field 'ivBackHw'", ImageView.class);
    target.vpHw = Utils.findRequiredViewAsType(source, R.id.vp_hw, "field 'vpHw'", MyViewPager.class);
    target.tvRecordHw = Utils.findRequiredViewAsType(source, R.id.tv_record_hw, "field 'tvRecordHw'", TextView.class);
    target.tvHeightHw = Utils.findRequiredViewAsType(source, R.id.tv_height_hw, "field 'tvHeightHw'", TextView.class);
    target.tvWeightHw = Utils.findRequiredViewAsType(source, R.id.tv_weight_hw, "field 'tvWeightHw'", TextView.class);
    target.viewScrollLineHw = Utils.findRequiredView(source, R.id.view_scroll_line_hw, "field 'viewScrollLineHw'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HeightWeightActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so later calls hit the check above.
    this.target = null;

    target.ivBackHw = null;
    target.vpHw = null;
    target.tvRecordHw = null;
    target.tvHeightHw = null;
    target.tvWeightHw = null;
    target.viewScrollLineHw = null;
  }
}
