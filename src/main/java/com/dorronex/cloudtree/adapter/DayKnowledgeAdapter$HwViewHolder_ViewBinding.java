/*
 * Binds DayKnowledgeAdapter.HwViewHolder's height and weight text views by id from the row view,
 * and nulls them on unbind. Each lookup also checks that the found view is a TextView. The
 * field-name string labels the error if the view is missing or of another type.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class DayKnowledgeAdapter$HwViewHolder_ViewBinding implements Unbinder {
  private DayKnowledgeAdapter.HwViewHolder target;

  @UiThread
  public DayKnowledgeAdapter$HwViewHolder_ViewBinding(DayKnowledgeAdapter.HwViewHolder target,
      View source) {
    this.target = target;

    target.mTvHeightDayknowledge = Utils.findRequiredViewAsType(source, R.id.tv_height_dayknowledge, "field 'mTvHeightDayknowledge'", TextView.class);
    target.mTvWeightDayknowledge = Utils.findRequiredViewAsType(source, R.id.tv_weight_dayknowledge, "field 'mTvWeightDayknowledge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayKnowledgeAdapter.HwViewHolder target = this.target;
    // A repeat unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHeightDayknowledge = null;
    target.mTvWeightDayknowledge = null;
  }
}
