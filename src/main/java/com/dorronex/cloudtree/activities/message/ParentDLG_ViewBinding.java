/*
 * Connects each view field of ParentDLG to the view with the matching id inside a source view, and
 * clears those fields again on unbind. The constructor uses ButterKnife's
 * Utils.findRequiredViewAsType, which throws IllegalStateException naming the field when an id is
 * missing or has another type. unbind may succeed only once per instance.
 */
package com.dorronex.cloudtree.activities.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class ParentDLG_ViewBinding implements Unbinder {
  /**
   * Holds the bound ParentDLG until unbind, and doubles as the marker that the bindings are still
   * live.
   */
  private ParentDLG target;

  @UiThread
  public ParentDLG_ViewBinding(ParentDLG target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when a lookup fails.
    target.mIvItemMessageindex = Utils.findRequiredViewAsType(source, R.id.iv_item_messageindex, "field 'mIvItemMessageindex'", ImageView.class);
    target.mIvVipMessageindex = Utils.findRequiredViewAsType(source, R.id.iv_vip_messageindex, "field 'mIvVipMessageindex'", ImageView.class);
    target.mIvRedtipMessageindex = Utils.findRequiredViewAsType(source, R.id.iv_redtip_messageindex, "field 'mIvRedtipMessageindex'", ImageView.class);
    target.mTvItemNameAward = Utils.findRequiredViewAsType(source, R.id.tv_item_name_award, "field 'mTvItemNameAward'", TextView.class);
    target.mTvItemBottomMessageindex = Utils.findRequiredViewAsType(source, R.id.tv_item_bottom_messageindex, "field 'mTvItemBottomMessageindex'", TextView.class);
    target.mTvItemTimeMessageindex = Utils.findRequiredViewAsType(source, R.id.tv_item_time_messageindex, "field 'mTvItemTimeMessageindex'", TextView.class);
    target.mTvItemMsgcount = Utils.findRequiredViewAsType(source, R.id.tv_item_msgcount, "field 'mTvItemMsgcount'", TextView.class);
    target.mRlItemMsgcount = Utils.findRequiredViewAsType(source, R.id.rl_item_msgcount, "field 'mRlItemMsgcount'", AutoRelativeLayout.class);
    target.mIvItemShield = Utils.findRequiredViewAsType(source, R.id.iv_item_shield, "field 'mIvItemShield'", ImageView.class);
    target.mRootItemMessageindex = Utils.findRequiredViewAsType(source, R.id.root_item_messageindex, "field 'mRootItemMessageindex'", AutoRelativeLayout.class);
    target.mItemCancleMsgindex = Utils.findRequiredViewAsType(source, R.id.item_cancle_msgindex, "field 'mItemCancleMsgindex'", TextView.class);
    target.mItemDeleteMsgindex = Utils.findRequiredViewAsType(source, R.id.item_delete_msgindex, "field 'mItemDeleteMsgindex'", TextView.class);
    target.mRlItemMessageindex = Utils.findRequiredViewAsType(source, R.id.rl_item_messageindex, "field 'mRlItemMessageindex'", AutoRelativeLayout.class);
    target.mLlBgDlg = Utils.findRequiredViewAsType(source, R.id.ll_bg_dlg, "field 'mLlBgDlg'", AutoLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared so the nulling below can still
    // reach it.
    ParentDLG target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view reference lets the inflated layout be released even if the ParentDLG
    // object itself lives on.
    target.mIvItemMessageindex = null;
    target.mIvVipMessageindex = null;
    target.mIvRedtipMessageindex = null;
    target.mTvItemNameAward = null;
    target.mTvItemBottomMessageindex = null;
    target.mTvItemTimeMessageindex = null;
    target.mTvItemMsgcount = null;
    target.mRlItemMsgcount = null;
    target.mIvItemShield = null;
    target.mRootItemMessageindex = null;
    target.mItemCancleMsgindex = null;
    target.mItemDeleteMsgindex = null;
    target.mRlItemMessageindex = null;
    target.mLlBgDlg = null;
  }
}
