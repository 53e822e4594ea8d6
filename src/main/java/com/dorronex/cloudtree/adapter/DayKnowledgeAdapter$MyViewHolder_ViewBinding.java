/*
 * Binds DayKnowledgeAdapter.MyViewHolder's title and content text views from the row view by id,
 * and releases them on unbind. A missing view, or one that is not a TextView, makes the
 * constructor fail with an error that quotes the field name.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class DayKnowledgeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DayKnowledgeAdapter.MyViewHolder target;

  @UiThread
  public DayKnowledgeAdapter$MyViewHolder_ViewBinding(DayKnowledgeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mTvTitleItemDayknowledge = Utils.findRequiredViewAsType(source, R.id.tv_title_item_dayknowledge, "field 'mTvTitleItemDayknowledge'", TextView.class);
    target.mTvContentItemDayknowledge = Utils.findRequiredViewAsType(source, R.id.tv_content_item_dayknowledge, "field 'mTvContentItemDayknowledge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayKnowledgeAdapter.MyViewHolder target = this.target;
    // Guards against unbinding twice; the target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleItemDayknowledge = null;
    target.mTvContentItemDayknowledge = null;
  }
}
