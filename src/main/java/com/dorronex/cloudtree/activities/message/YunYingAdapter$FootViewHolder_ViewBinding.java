/*
 * Connects the footer holder's one view field to the row layout under ButterKnife's Unbinder
 * contract. The constructor stores the holder and looks the view up once, and unbind clears both,
 * so unbind must come after construction and can run only once.
 */
package com.dorronex.cloudtree.activities.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class YunYingAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private YunYingAdapter.FootViewHolder target;

  @UiThread
  public YunYingAdapter$FootViewHolder_ViewBinding(YunYingAdapter.FootViewHolder target,
      View source) {
    this.target = target;

    target.mViewItemFootKnowledge = Utils.findRequiredView(source, R.id.view_item_foot_yunying, "field 'mViewItemFootKnowledge'");
  }

  @Override
  @CallSuper
  public void unbind() {
    YunYingAdapter.FootViewHolder target = this.target;
    // When target is already null, unbind has run before, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewItemFootKnowledge = null;
  }
}
