/*
 * Sets DayKnowledgeFragment's four annotated view fields by id when constructed and clears them in
 * unbind; ButterKnife.bind returns an instance of this class as the fragment's Unbinder.
 */
package com.dorronex.cloudtree.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;

public class DayKnowledgeFragment_ViewBinding implements Unbinder {
  private DayKnowledgeFragment target;

  @UiThread
  public DayKnowledgeFragment_ViewBinding(DayKnowledgeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view has the wrong
    // type, and the field name goes into the error message.
    target.mRcvKnowledgeDaykonwledge = Utils.findRequiredViewAsType(source, R.id.rcv_knowledge_daykonwledge, "field 'mRcvKnowledgeDaykonwledge'", RecyclerView.class);
    target.mIvGorecord = Utils.findRequiredViewAsType(source, R.id.iv_gorecord, "field 'mIvGorecord'", ImageView.class);
    target.mTvIndexDay = Utils.findRequiredViewAsType(source, R.id.tv_index_day, "field 'mTvIndexDay'", TextView.class);
    target.mLlLoadingDayknowledgeFm = Utils.findRequiredViewAsType(source, R.id.ll_loading_dayknowledge_fm, "field 'mLlLoadingDayknowledgeFm'", AutoLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayKnowledgeFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvKnowledgeDaykonwledge = null;
    target.mIvGorecord = null;
    target.mTvIndexDay = null;
    target.mLlLoadingDayknowledgeFm = null;
  }
}
