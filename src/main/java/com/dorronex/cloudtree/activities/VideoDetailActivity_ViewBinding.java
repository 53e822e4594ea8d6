/*
 * Binds seven view fields of VideoDetailActivity, among them the pager, comment input, comment
 * area, submit text and root layout, to views found by id, and clears them in unbind. Lookups
 * throw when an id is absent, so binding must come after the activity's content view is in place.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.view.MyViewPager;
import com.zhy.autolayout.AutoLinearLayout;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // Uses the window's decor view as the search root, covering the whole content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target, View source) {
    this.target = target;

    // Typed lookups check the view's class and throw, naming the quoted field, when the id is
    // missing or the class does not match.
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", MyViewPager.class);
    target.etVideodetail = Utils.findRequiredViewAsType(source, R.id.et_videodetail, "field 'etVideodetail'", EditText.class);
    target.llCommentareaVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_commentarea_videodetail, "field 'llCommentareaVideodetail'", AutoLinearLayout.class);
    // These two use findRequiredView, which checks only that the id exists and returns the view
    // without any class check.
    target.viewBlur = Utils.findRequiredView(source, R.id.viewblur, "field 'viewBlur'");
    target.viewBlurActivity = Utils.findRequiredView(source, R.id.view_blur_activity, "field 'viewBlurActivity'");
    target.tvCommentSubmitVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_comment_submit_videodetail, "field 'tvCommentSubmitVideodetail'", TextView.class);
    target.rlRootview = Utils.findRequiredViewAsType(source, R.id.rl_rootview, "field 'rlRootview'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null releases the views the activity held.
    target.vp = null;
    target.etVideodetail = null;
    target.llCommentareaVideodetail = null;
    target.viewBlur = null;
    target.viewBlurActivity = null;
    target.tvCommentSubmitVideodetail = null;
    target.rlRootview = null;
  }
}
