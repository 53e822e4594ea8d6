/*
 * Connects VideoFragment's view fields to views in its inflated layout for ButterKnife and clears
 * them again. The constructor looks up each id in source and assigns the result directly to the
 * fragment's fields, so those fields must be reachable from this package. unbind nulls the same
 * fields, so the fragment keeps no references to views once its view is gone. The target field
 * serves as the bound flag: a second unbind finds it null and throws IllegalStateException.
 */
package com.dorronex.cloudtree.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class VideoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until unbind and null after that.
   */
  private VideoFragment target;

  /**
   * Marked to run on the UI thread because it reads views from the hierarchy.
   */
  @UiThread
  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // stated class, and the quoted field name appears in that error message.
    target.rlShareWxbgFm = Utils.findRequiredViewAsType(source, R.id.rl_share_wxbg_fm, "field 'rlShareWxbgFm'", AutoRelativeLayout.class);
    target.tvMoreDsp = Utils.findRequiredViewAsType(source, R.id.tv_more_dsp, "field 'tvMoreDsp'", TextView.class);
    // findRequiredView is used where the field is declared as a plain View, so no type check is
    // needed.
    target.viewBlurFm = Utils.findRequiredView(source, R.id.view_blur_fm, "field 'viewBlurFm'");
    target.mIvTipPortrait = Utils.findRequiredViewAsType(source, R.id.iv_tip_portrait, "field 'mIvTipPortrait'", ImageView.class);
    target.llWxshareVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_wxshare_videodetail, "field 'llWxshareVideodetail'", AutoLinearLayout.class);
    target.llWxfshareVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_wxfshare_videodetail, "field 'llWxfshareVideodetail'", AutoLinearLayout.class);
    target.rlCancleshareVideodetail = Utils.findRequiredViewAsType(source, R.id.rl_cancleshare_videodetail, "field 'rlCancleshareVideodetail'", AutoRelativeLayout.class);
    target.llShareVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_share_videodetail, "field 'llShareVideodetail'", AutoLinearLayout.class);
    target.viewMoreVideodetail = Utils.findRequiredView(source, R.id.view_more_videodetail, "field 'viewMoreVideodetail'");
    target.viewShareVideodetail = Utils.findRequiredView(source, R.id.view_share_videodetail, "field 'viewShareVideodetail'");
    target.tvReeditVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_reedit_videodetail, "field 'tvReeditVideodetail'", TextView.class);
    target.rlCanclereeditVideodetail = Utils.findRequiredViewAsType(source, R.id.rl_canclereedit_videodetail, "field 'rlCanclereeditVideodetail'", AutoRelativeLayout.class);
    target.llReedtitVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_reedtit_videodetail, "field 'llReedtitVideodetail'", AutoLinearLayout.class);
    target.rcvVideodetail = Utils.findRequiredViewAsType(source, R.id.rcv_videodetail, "field 'rcvVideodetail'", RecyclerView.class);
    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'ivPortrait'", ImageView.class);
    target.tvNameVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_name_videodetail, "field 'tvNameVideodetail'", TextView.class);
    target.tvIdVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_id_videodetail, "field 'tvIdVideodetail'", TextView.class);
    target.llNameidVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_nameid_videodetail, "field 'llNameidVideodetail'", AutoLinearLayout.class);
    target.tvPollVideodetail = Utils.findRequiredViewAsType(source, R.id.tv_poll_videodetail, "field 'tvPollVideodetail'", TextView.class);
    target.btnPollVideodetail = Utils.findRequiredViewAsType(source, R.id.btn_poll_videodetail, "field 'btnPollVideodetail'", Button.class);
    target.ivCloseVideodetail = Utils.findRequiredViewAsType(source, R.id.iv_close_videodetail, "field 'ivCloseVideodetail'", ImageView.class);
    target.llTitleVideodetail = Utils.findRequiredViewAsType(source, R.id.ll_title_videodetail, "field 'llTitleVideodetail'", AutoLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as used, which the null check above
    // relies on to reject a repeated unbind.
    this.target = null;

    // Every field assigned in the constructor is nulled here. A field added to one list needs the
    // matching entry in the other, or the fragment keeps a stale view.
    target.rlShareWxbgFm = null;
    target.tvMoreDsp = null;
    target.viewBlurFm = null;
    target.mIvTipPortrait = null;
    target.llWxshareVideodetail = null;
    target.llWxfshareVideodetail = null;
    target.rlCancleshareVideodetail = null;
    target.llShareVideodetail = null;
    target.viewMoreVideodetail = null;
    target.viewShareVideodetail = null;
    target.tvReeditVideodetail = null;
    target.rlCanclereeditVideodetail = null;
    target.llReedtitVideodetail = null;
    target.rcvVideodetail = null;
    target.ivPortrait = null;
    target.tvNameVideodetail = null;
    target.tvIdVideodetail = null;
    target.llNameidVideodetail = null;
    target.tvPollVideodetail = null;
    target.btnPollVideodetail = null;
    target.ivCloseVideodetail = null;
    target.llTitleVideodetail = null;
  }
}
