/*
 * Binds the sixteen views of the description row onto a VideoDetailAdapter.DescriptViewHolder.
 * These are the description text; four like, comment, share and more groups, each a container, an
 * icon and a count text; two further containers; and a date text. The constructor fills the
 * holder's fields from the source view, and unbind() nulls every one of them and forgets the
 * holder, so one binding instance serves a single bind and unbind cycle.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;

public class VideoDetailAdapter$DescriptViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are written; it becomes null after unbind(), which is how a repeated
   * unbind is detected.
   */
  private VideoDetailAdapter.DescriptViewHolder target;

  @UiThread
  public VideoDetailAdapter$DescriptViewHolder_ViewBinding(VideoDetailAdapter.DescriptViewHolder target,
      View source) {
    this.target = target;

    // Lookups run in this order, and the first missing id or mismatched type throws
    // IllegalStateException naming the field from the string argument, with the fields before it
    // already assigned.
    target.tvDescript = Utils.findRequiredViewAsType(source, R.id.tv_descript, "field 'tvDescript'", TextView.class);
    // The four action containers must be AutoLinearLayout instances (or subclasses) in the layout,
    // while llOperateVideodetailBelow and llOtherVideodetail further down only need to be some
    // LinearLayout.
    target.llLikeVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.ll_like_videodetail_below, "field 'llLikeVideodetailBelow'", AutoLinearLayout.class);
    target.ivLiketVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.iv_like_videodetail_below, "field 'ivLiketVideodetailBelow'", ImageView.class);
    target.tvLikecountVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.tv_likecount_videodetail_below, "field 'tvLikecountVideodetailBelow'", TextView.class);
    target.llCommentVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.ll_comment_videodetail_below, "field 'llCommentVideodetailBelow'", AutoLinearLayout.class);
    target.ivCommentVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.iv_comment_videodetail_below, "field 'ivCommentVideodetailBelow'", ImageView.class);
    target.tvCommentcountVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.tv_commentcount_videodetail_below, "field 'tvCommentcountVideodetailBelow'", TextView.class);
    target.llShareVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.ll_share_videodetail_below, "field 'llShareVideodetailBelow'", AutoLinearLayout.class);
    target.ivShareVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.iv_share_videodetail_below, "field 'ivShareVideodetailBelow'", ImageView.class);
    target.tvSharecountVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.tv_sharecount_videodetail_below, "field 'tvSharecountVideodetailBelow'", TextView.class);
    target.llMoreVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.ll_more_videodetail_below, "field 'llMoreVideodetailBelow'", AutoLinearLayout.class);
    target.ivMoreVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.iv_more_videodetail_below, "field 'ivMoreVideodetailBelow'", ImageView.class);
    target.tvMorecountVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.tv_morecount_videodetail_below, "field 'tvMorecountVideodetailBelow'", TextView.class);
    target.llOperateVideodetailBelow = Utils.findRequiredViewAsType(source, R.id.ll_operate_videodetail_below, "field 'llOperateVideodetailBelow'", LinearLayout.class);
    target.llOtherVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_other_videodetail, "field 'llOtherVideodetail'", LinearLayout.class);
    target.tvDateVideodsp = Utils.findRequiredViewAsType(source, R.id.tv_date_videodsp, "field 'tvDateVideodsp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailAdapter.DescriptViewHolder target = this.target;
    // Copying the field into a local lets the guard and the clearing below work on one reference;
    // once this.target is null, any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field leaves the holder with no references to this row's views after
    // unbinding.
    target.tvDescript = null;
    target.llLikeVideodetailBelow = null;
    target.ivLiketVideodetailBelow = null;
    target.tvLikecountVideodetailBelow = null;
    target.llCommentVideodetailBelow = null;
    target.ivCommentVideodetailBelow = null;
    target.tvCommentcountVideodetailBelow = null;
    target.llShareVideodetailBelow = null;
    target.ivShareVideodetailBelow = null;
    target.tvSharecountVideodetailBelow = null;
    target.llMoreVideodetailBelow = null;
    target.ivMoreVideodetailBelow = null;
    target.tvMorecountVideodetailBelow = null;
    target.llOperateVideodetailBelow = null;
    target.llOtherVideodetail = null;
    target.tvDateVideodsp = null;
  }
}
