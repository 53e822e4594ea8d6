/*
 * Connects DayKnowledgeActivity's three @BindView fields to their views by id, and clears them
 * again on unbind. ButterKnife.bind(activity) builds this object.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class DayKnowledgeActivity_ViewBinding implements Unbinder {
  private DayKnowledgeActivity target;

  @UiThread
  public DayKnowledgeActivity_ViewBinding(DayKnowledgeActivity target) {
    // Looks views up in the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DayKnowledgeActivity_ViewBinding(DayKnowledgeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name is used in that error.
    target.mIvBackDaykonwledge = Utils.findRequiredViewAsType(source, R.id.iv_back_daykonwledge, "field 'mIvBackDaykonwledge'", ImageView.class);
    target.mRcvDateDaykonwledge = Utils.findRequiredViewAsType(source, R.id.rcv_date_daykonwledge, "field 'mRcvDateDaykonwledge'", RecyclerView.class);
    target.mVpDayknowledge = Utils.findRequiredViewAsType(source, R.id.vp_dayknowledge, "field 'mVpDayknowledge'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayKnowledgeActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackDaykonwledge = null;
    target.mRcvDateDaykonwledge = null;
    target.mVpDayknowledge = null;
  }
}
