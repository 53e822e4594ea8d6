/*
 * Connects the invite screen's six views to its fields by id, and each lookup fails if the view is
 * missing or of another type. unbind clears those fields and can run only once per binding.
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
import com.zhy.autolayout.AutoLinearLayout;

public class InvitePageActivity_ViewBinding implements Unbinder {
  private InvitePageActivity target;

  @UiThread
  public InvitePageActivity_ViewBinding(InvitePageActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up in the whole content of
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitePageActivity_ViewBinding(InvitePageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class. The string
    // names the field in that error.
    target.mIvInvitepageBack = Utils.findRequiredViewAsType(source, R.id.iv_invitepage_back, "field 'mIvInvitepageBack'", ImageView.class);
    target.mTvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'mTvInviteCode'", TextView.class);
    target.mTvInviteCodeName = Utils.findRequiredViewAsType(source, R.id.tv_invite_code_name, "field 'mTvInviteCodeName'", TextView.class);
    target.mBtnInvitepageWeixin = Utils.findRequiredViewAsType(source, R.id.btn_invitepage_weixin, "field 'mBtnInvitepageWeixin'", AutoLinearLayout.class);
    target.mBtnInvitepageMessage = Utils.findRequiredViewAsType(source, R.id.btn_invitepage_message, "field 'mBtnInvitepageMessage'", AutoLinearLayout.class);
    target.mBtnInvitepageQrcode = Utils.findRequiredViewAsType(source, R.id.btn_invitepage_qrcode, "field 'mBtnInvitepageQrcode'", AutoLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitePageActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvInvitepageBack = null;
    target.mTvInviteCode = null;
    target.mTvInviteCodeName = null;
    target.mBtnInvitepageWeixin = null;
    target.mBtnInvitepageMessage = null;
    target.mBtnInvitepageQrcode = null;
  }
}
