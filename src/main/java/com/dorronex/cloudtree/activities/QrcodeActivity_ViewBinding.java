/*
 * Binds QrcodeActivity's three view fields to views found by id in a source view, which defaults
 * to the activity window's decor view, and clears them again on unbind. Each lookup requires the
 * view to exist with the expected type. unbind may run only once, because a second call finds
 * target null and throws.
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

public class QrcodeActivity_ViewBinding implements Unbinder {
  private QrcodeActivity target;

  @UiThread
  public QrcodeActivity_ViewBinding(QrcodeActivity target) {
    // The decor view holds the content view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrcodeActivity_ViewBinding(QrcodeActivity target, View source) {
    this.target = target;

    target.mIvQrcodeBack = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_back, "field 'mIvQrcodeBack'", ImageView.class);
    target.mTvQrcodeTitle = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_title, "field 'mTvQrcodeTitle'", TextView.class);
    target.mIvInvitepageQrcode = Utils.findRequiredViewAsType(source, R.id.iv_invitepage_qrcode, "field 'mIvInvitepageQrcode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared makes any later unbind call fail the check
    // above.
    this.target = null;

    target.mIvQrcodeBack = null;
    target.mTvQrcodeTitle = null;
    target.mIvInvitepageQrcode = null;
  }
}
