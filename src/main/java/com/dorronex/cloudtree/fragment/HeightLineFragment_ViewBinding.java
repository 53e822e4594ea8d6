/*
 * Connects each view field of the fragment to the view with the matching id in its inflated
 * layout, and clears those fields again on unbind.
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

public class HeightLineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled on the first unbind; a null value marks the bindings as
   * already cleared.
   */
  private HeightLineFragment target;

  @UiThread
  public HeightLineFragment_ViewBinding(HeightLineFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type; the quoted field name
    // goes into the error raised when the view is absent.
    target.mHwgraphHeightlineFm = Utils.findRequiredViewAsType(source, R.id.hwgraph_heightline_fm, "field 'mHwgraphHeightlineFm'", HWgraph.class);
    target.mTvDateFm = Utils.findRequiredViewAsType(source, R.id.tv_date_heightfm, "field 'mTvDateFm'", TextView.class);
    target.mIvArrowknowledge = Utils.findRequiredViewAsType(source, R.id.iv_arrowknowledge, "field 'mIvArrowknowledge'", ImageView.class);
    target.mTvDayknowledgeHeightfm = Utils.findRequiredViewAsType(source, R.id.tv_dayknowledge_heightfm, "field 'mTvDayknowledgeHeightfm'", TextView.class);
    target.mTvHeightHeightfm = Utils.findRequiredViewAsType(source, R.id.tv_height_heightfm, "field 'mTvHeightHeightfm'", TextView.class);
    target.mTvHresultHeightfm = Utils.findRequiredViewAsType(source, R.id.tv_hresult_heightfm, "field 'mTvHresultHeightfm'", TextView.class);
    target.mTvHstandardHeightfm = Utils.findRequiredViewAsType(source, R.id.tv_hstandard_heightfm, "field 'mTvHstandardHeightfm'", TextView.class);
    target.mIvtoday = Utils.findRequiredViewAsType(source, R.id.iv_today_hfm, "field 'mIvtoday'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeightLineFragment target = this.target;
    // A second unbind fails fast because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree after unbind.
    target.mHwgraphHeightlineFm = null;
    target.mTvDateFm = null;
    target.mIvArrowknowledge = null;
    target.mTvDayknowledgeHeightfm = null;
    target.mTvHeightHeightfm = null;
    target.mTvHresultHeightfm = null;
    target.mTvHstandardHeightfm = null;
    target.mIvtoday = null;
  }
}
