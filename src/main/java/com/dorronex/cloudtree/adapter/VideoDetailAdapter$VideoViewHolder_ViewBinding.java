/*
 * Connects the views of the video row to a VideoDetailAdapter.VideoViewHolder. These are the
 * playback surface and its overlays, a seek bar with a time text on each side, like, comment,
 * share and more groups, a reupload panel, and several overlay and label views. The constructor
 * assigns thirty-nine fields from lookups in the source view. unbind() sets the same thirty-nine
 * to null and drops the holder reference, so construction must come first and unbind() may run
 * only once.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class VideoDetailAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses it both as the holder to clear and as
   * the already-cleared flag.
   */
  private VideoDetailAdapter.VideoViewHolder target;

  /**
   * Every lookup throws IllegalStateException naming the field if its id is missing from source or
   * the view has the wrong type. Fields earlier in the list stay assigned when a later one fails.
   */
  @UiThread
  public VideoDetailAdapter$VideoViewHolder_ViewBinding(VideoDetailAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // Despite its name, bgTextureView must be a RelativeLayout, while textureView on the next line
    // must be an actual TextureView.
    target.bgTextureView = Utils.findRequiredViewAsType(source, R.id.bg_texture_view, "field 'bgTextureView'", RelativeLayout.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.texture_view, "field 'textureView'", TextureView.class);
    // The buffer, like-animation and reupload panels are requested as AutoRelativeLayout, so those
    // ids must refer to AutoRelativeLayout elements or subclasses, while rlNetbad and
    // rlVideodetail only need to be RelativeLayout.
    target.rlBuffer = Utils.findRequiredViewAsType(source, R.id.rl_buffer_item_videodetail, "field 'rlBuffer'", AutoRelativeLayout.class);
    target.ivPause = Utils.findRequiredViewAsType(source, R.id.iv_pause_item_videodetail, "field 'ivPause'", ImageView.class);
    target.ivLikeAnim = Utils.findRequiredViewAsType(source, R.id.iv_likeanim_item_videodetail, "field 'ivLikeAnim'", ImageView.class);
    target.rlLikeAnim = Utils.findRequiredViewAsType(source, R.id.rl_likeanim_item_videodetail, "field 'rlLikeAnim'", AutoRelativeLayout.class);
    target.rlNetbad = Utils.findRequiredViewAsType(source, R.id.rl_netbad, "field 'rlNetbad'", RelativeLayout.class);
    // pbProgress and seekBar are typed as ProgressBar and SeekBar, so the ids pb_progress and
    // seek_bar must point at those widget classes or their subclasses.
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    // The two time texts come from ids tv_left_time_videotail and tv_right_time_videotail, whose
    // names differ from the fields tvLeft and tvRight; the id, not the field name, decides which
    // view each field receives.
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left_time_videotail, "field 'tvLeft'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right_time_videotail, "field 'tvRight'", TextView.class);
    target.playLinear = Utils.findRequiredViewAsType(source, R.id.play_linear, "field 'playLinear'", AutoLinearLayout.class);
    // Each of the four action groups is a container, an icon and a count text, all required. Their
    // ids lack the _below suffix used by the description row, so the video row and the description
    // row bind distinct views.
    target.llLikeVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_like_videodetail, "field 'llLikeVideodetail'", AutoLinearLayout.class);
    target.ivLikeVideodetail = Utils.findRequiredViewAsType(source, R.id.iv_like_videodetail, "field 'ivLikeVideodetail'", ImageView.class);
    target.tvLikecountVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_likecount_videodetail, "field 'tvLikecountVideodetail'", TextView.class);
    target.llCommentVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_comment_videodetail, "field 'llCommentVideodetail'", AutoLinearLayout.class);
    target.ivCommentVideodetail = Utils.findRequiredViewAsType(source, R.id.iv_comment_videodetail, "field 'ivCommentVideodetail'", ImageView.class);
    target.tvCommentcountVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_commentcount_videodetail, "field 'tvCommentcountVideodetail'", TextView.class);
    target.llShareVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_share_videodetail, "field 'llShareVideodetail'", AutoLinearLayout.class);
    target.ivShareVideodetail = Utils.findRequiredViewAsType(source, R.id.iv_share_videodetail, "field 'ivShareVideodetail'", ImageView.class);
    target.tvSharecountVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_sharecount_videodetail, "field 'tvSharecountVideodetail'", TextView.class);
    target.llMoreVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_more_videodetail, "field 'llMoreVideodetail'", AutoLinearLayout.class);
    target.ivMoreVideodetail = Utils.findRequiredViewAsType(source, R.id.iv_more_videodetail, "field 'ivMoreVideodetail'", ImageView.class);
    target.tvMorecountVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_morecount_videodetail, "field 'tvMorecountVideodetail'", TextView.class);
    // llOperateVideodetail is requested as a plain LinearLayout, unlike the AutoLinearLayout
    // groups above.
    target.llOperateVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_operate_videodetail, "field 'llOperateVideodetail'", LinearLayout.class);
    target.rlVideodetail = Utils.findRequiredViewAsType(source, R.id.rl_videodetail, "field 'rlVideodetail'", RelativeLayout.class);
    // The reupload panel contributes three separate fields: an AutoRelativeLayout container, a
    // TextView and a Button.
    target.rlReuploadItemVideodetail = Utils.findRequiredViewAsType(source, R.id.rl_reupload_item_videodetail, "field 'rlReuploadItemVideodetail'", AutoRelativeLayout.class);
    target.tvReuploadItemVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_reupload_item_videodetail, "field 'tvReuploadItemVideodetail'", TextView.class);
    target.btnReuploadItemVideodetail = Utils.findRequiredViewAsType(source, R.id.btn_reupload_item_videodetail, "field 'btnReuploadItemVideodetail'", Button.class);
    target.ivShareYindao = Utils.findRequiredViewAsType(source, R.id.iv_share_yindao, "field 'ivShareYindao'", ImageView.class);
    target.ivMoreYindao = Utils.findRequiredViewAsType(source, R.id.iv_more_yindao, "field 'ivMoreYindao'", ImageView.class);
    target.llBgLikeYindao = Utils.findRequiredViewAsType(source, R.id.ll_bg_like_yindao, "field 'llBgLikeYindao'", AutoLinearLayout.class);
    // These two use findRequiredView, which only checks that the id exists and returns a plain
    // View, so any view class is accepted for them.
    target.viewBlurItemYindaoBg = Utils.findRequiredView(source, R.id.view_blur_item_yindaobg, "field 'viewBlurItemYindaoBg'");
    target.viewMaskVideodetail = Utils.findRequiredView(source, R.id.view_mask_videodetail, "field 'viewMaskVideodetail'");
    target.llMengbao = Utils.findRequiredViewAsType(source, R.id.ll_mengbao, "field 'llMengbao'", AutoLinearLayout.class);
    // The tag text is read from tv_name_tag_videodetail although its field is named tvNameTagItem.
    target.tvNameTagItem = Utils.findRequiredViewAsType(source, R.id.tv_name_tag_videodetail, "field 'tvNameTagItem'", TextView.class);
    target.tvNameAgeItem = Utils.findRequiredViewAsType(source, R.id.tv_name_age_item, "field 'tvNameAgeItem'", TextView.class);
    // This is the last lookup, so a failure on any earlier id leaves this field unassigned.
    target.ivLoadimgVideodetail = Utils.findRequiredViewAsType(source, R.id.iv_loadimg_videodetail, "field 'ivLoadimgVideodetail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailAdapter.VideoViewHolder target = this.target;
    // Throws if unbind() already ran, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The clearing order mirrors the constructor's assignment order. When adding or removing a
    // view, both lists must change together, or a field keeps its view after unbind().
    target.bgTextureView = null;
    target.textureView = null;
    target.rlBuffer = null;
    target.ivPause = null;
    target.ivLikeAnim = null;
    target.rlLikeAnim = null;
    target.rlNetbad = null;
    target.pbProgress = null;
    target.ivPlay = null;
    target.tvLeft = null;
    target.seekBar = null;
    target.tvRight = null;
    target.playLinear = null;
    target.llLikeVideodetail = null;
    target.ivLikeVideodetail = null;
    target.tvLikecountVideodetail = null;
    target.llCommentVideodetail = null;
    target.ivCommentVideodetail = null;
    target.tvCommentcountVideodetail = null;
    target.llShareVideodetail = null;
    target.ivShareVideodetail = null;
    target.tvSharecountVideodetail = null;
    target.llMoreVideodetail = null;
    target.ivMoreVideodetail = null;
    target.tvMorecountVideodetail = null;
    target.llOperateVideodetail = null;
    target.rlVideodetail = null;
    target.rlReuploadItemVideodetail = null;
    target.tvReuploadItemVideodetail = null;
    target.btnReuploadItemVideodetail = null;
    target.ivShareYindao = null;
    target.ivMoreYindao = null;
    target.llBgLikeYindao = null;
    target.viewBlurItemYindaoBg = null;
    target.viewMaskVideodetail = null;
    target.llMengbao = null;
    target.tvNameTagItem = null;
    target.tvNameAgeItem = null;
    target.ivLoadimgVideodetail = null;
  }
}
