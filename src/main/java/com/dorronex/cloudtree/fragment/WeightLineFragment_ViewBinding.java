/*
 * Wires a WeightLineFragment to its layout: the constructor looks up nine views under the given
 * root by resource id and stores each in a fragment field, and unbind sets those fields back to
 * null. The two calls are paired, constructor first. The only state is the held target reference,
 * which shows whether the bindings are still live.
 */
package com.dorronex.cloudtree.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.height_weight.HWgraph;

public class WeightLineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private WeightLineFragment target;

  @UiThread
  public WeightLineFragment_ViewBinding(WeightLineFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the view tree or
    // the view has another type, so all nine views must be present.
    target.mTvStandardflagWeight = Utils.findRequiredViewAsType(source, R.id.tv_standardflag_weight, "field 'mTvStandardflagWeight'", TextView.class);
    target.mHwgraphWeightlineFm = Utils.findRequiredViewAsType(source, R.id.hwgraph_weightline_fm, "field 'mHwgraphWeightlineFm'", HWgraph.class);
    target.mTvDateWeightfm = Utils.findRequiredViewAsType(source, R.id.tv_date_weightfm, "field 'mTvDateWeightfm'", TextView.class);
    target.mIvArrowknowledgeWeight = Utils.findRequiredViewAsType(source, R.id.iv_arrowknowledge_weight, "field 'mIvArrowknowledgeWeight'", ImageView.class);
    target.mTvDayknowledgeWeightfm = Utils.findRequiredViewAsType(source, R.id.tv_dayknowledge_weightfm, "field 'mTvDayknowledgeWeightfm'", TextView.class);
    target.mTvWeightWeightfm = Utils.findRequiredViewAsType(source, R.id.tv_weight_weightfm, "field 'mTvWeightWeightfm'", TextView.class);
    target.mTvWresultWeightfm = Utils.findRequiredViewAsType(source, R.id.tv_wresult_weightfm, "field 'mTvWresultWeightfm'", TextView.class);
    target.mTvWstandardWeightfm = Utils.findRequiredViewAsType(source, R.id.tv_wstandard_weightfm, "field 'mTvWstandardWeightfm'", TextView.class);
    target.mIvtoday = Utils.findRequiredViewAsType(source, R.id.iv_today_wfm, "field 'mIvtoday'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightLineFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so afterwards neither this object
    // nor the fragment keeps the views reachable.
    this.target = null;

    target.mTvStandardflagWeight = null;
    target.mHwgraphWeightlineFm = null;
    target.mTvDateWeightfm = null;
    target.mIvArrowknowledgeWeight = null;
    target.mTvDayknowledgeWeightfm = null;
    target.mTvWeightWeightfm = null;
    target.mTvWresultWeightfm = null;
    target.mTvWstandardWeightfm = null;
    target.mIvtoday = null;
  }
}
