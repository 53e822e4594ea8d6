/*
 * Binds the eight annotated view fields of TaskActivity to views looked up by id under a root
 * view, and clears them again in unbind. Binding must happen after the content view is set,
 * because each lookup throws when its id is missing or the view has the wrong type.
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

public class TaskActivity_ViewBinding implements Unbinder {
  private TaskActivity target;

  @UiThread
  public TaskActivity_ViewBinding(TaskActivity target) {
    // Searches from the window's decor view, which contains everything set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskActivity_ViewBinding(TaskActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field in its message, if the id is absent or the view
    // is not of the requested class.
    target.mTvTitleTask = Utils.findRequiredViewAsType(source, R.id.tv_title_task, "field 'mTvTitleTask'", TextView.class);
    target.mTvRewardTask = Utils.findRequiredViewAsType(source, R.id.tv_reward_task, "field 'mTvRewardTask'", TextView.class);
    target.mTvCompleteTask = Utils.findRequiredViewAsType(source, R.id.tv_complete_task, "field 'mTvCompleteTask'", TextView.class);
    target.mTvExplainTask = Utils.findRequiredViewAsType(source, R.id.tv_explain_task, "field 'mTvExplainTask'", TextView.class);
    target.mIvBackTask = Utils.findRequiredViewAsType(source, R.id.iv_back_task, "field 'mIvBackTask'", ImageView.class);
    target.mTvTaskSubmit = Utils.findRequiredViewAsType(source, R.id.tv_task_submit, "field 'mTvTaskSubmit'", TextView.class);
    target.mTvTotalTask = Utils.findRequiredViewAsType(source, R.id.tv_total_task, "field 'mTvTotalTask'", TextView.class);
    target.tvSplit = Utils.findRequiredViewAsType(source, R.id.tv_split, "field 'tvSplit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to these views.
    target.mTvTitleTask = null;
    target.mTvRewardTask = null;
    target.mTvCompleteTask = null;
    target.mTvExplainTask = null;
    target.mIvBackTask = null;
    target.mTvTaskSubmit = null;
    target.mTvTotalTask = null;
    target.tvSplit = null;
  }
}
