/*
 * Binds an InviteCodeActivity's invite-code input, its submit button and its back image by id,
 * each checked against its expected type, and clears them in unbind(). No listeners are set here,
 * so click handling is left to the activity.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class InviteCodeActivity_ViewBinding implements Unbinder {
  private InviteCodeActivity target;

  @UiThread
  public InviteCodeActivity_ViewBinding(InviteCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteCodeActivity_ViewBinding(InviteCodeActivity target, View source) {
    this.target = target;

    target.mEtInvite = Utils.findRequiredViewAsType(source, R.id.et_invitecode, "field 'mEtInvite'", EditText.class);
    target.mBtnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invitecode, "field 'mBtnInvite'", Button.class);
    target.mInviteBack = Utils.findRequiredViewAsType(source, R.id.invitecode_back, "field 'mInviteBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteCodeActivity target = this.target;
    // Calling unbind() twice throws, since the first call has cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInvite = null;
    target.mBtnInvite = null;
    target.mInviteBack = null;
  }
}
