/*
 * Binds DayKnowledgeAdapter.FootViewHolder's single view field to the view with id
 * view_item_foot_knowledge, and clears it on unbind. The lookup fails with an error naming the
 * field if the view is missing.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class DayKnowledgeAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private DayKnowledgeAdapter.FootViewHolder target;

  @UiThread
  public DayKnowledgeAdapter$FootViewHolder_ViewBinding(DayKnowledgeAdapter.FootViewHolder target,
      View source) {
    this.target = target;

    target.mViewItemFootKnowledge = Utils.findRequiredView(source, R.id.view_item_foot_knowledge, "field 'mViewItemFootKnowledge'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DayKnowledgeAdapter.FootViewHolder target = this.target;
    // Calling unbind twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewItemFootKnowledge = null;
  }
}
