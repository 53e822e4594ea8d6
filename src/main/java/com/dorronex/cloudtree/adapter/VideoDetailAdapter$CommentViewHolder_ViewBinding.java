/*
 * Wires the five views of one comment row into the fields of a
 * VideoDetailAdapter.CommentViewHolder and later releases them. The constructor looks each view up
 * by id in the given source view and stores it on the holder. unbind() clears the same fields, so
 * it is meant to run once, after construction.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;

public class VideoDetailAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private VideoDetailAdapter.CommentViewHolder target;

  /**
   * Each lookup throws IllegalStateException if the id is absent from source or the view found is
   * not of the requested type, so the row layout must contain all five ids.
   */
  @UiThread
  public VideoDetailAdapter$CommentViewHolder_ViewBinding(VideoDetailAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    target.llbgItemCommentVideotail = Utils.findRequiredViewAsType(source, R.id.llbg_item_comment_videotail, "field 'llbgItemCommentVideotail'", AutoLinearLayout.class);
    target.ivPortraitItemVideodetail = Utils.findRequiredViewAsType(source, R.id.iv_portrait_item_videodetail, "field 'ivPortraitItemVideodetail'", ImageView.class);
    target.tvNameItemVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_name_item_videodetail, "field 'tvNameItemVideodetail'", TextView.class);
    target.tvConmmentItemVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_conmment_item_videodetail, "field 'tvConmmentItemVideodetail'", TextView.class);
    target.tvDateItemVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_date_item_videodetail, "field 'tvDateItemVideodetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailAdapter.CommentViewHolder target = this.target;
    // A second call finds target already null and throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llbgItemCommentVideotail = null;
    target.ivPortraitItemVideodetail = null;
    target.tvNameItemVideodetail = null;
    target.tvConmmentItemVideodetail = null;
    target.tvDateItemVideodetail = null;
  }
}
