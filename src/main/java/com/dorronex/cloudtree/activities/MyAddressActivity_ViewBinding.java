/*
 * Binds eight views of a MyAddressActivity to its fields and clears them again on unbind. Each
 * view is looked up by id in a source view, and each lookup must succeed. Once unbind has run, the
 * binding holds no activity, so any later unbind call fails.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class MyAddressActivity_ViewBinding implements Unbinder {
  private MyAddressActivity target;

  @UiThread
  public MyAddressActivity_ViewBinding(MyAddressActivity target) {
    // Delegates with the window's decor view, so the whole activity layout is searched; the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAddressActivity_ViewBinding(MyAddressActivity target, View source) {
    this.target = target;

    // Each lookup must find a view with this id and of the given type, otherwise it fails and the
    // quoted field name identifies which binding broke.
    target.mIvBackAddress = Utils.findRequiredViewAsType(source, R.id.iv_back_address, "field 'mIvBackAddress'", ImageView.class);
    target.mIvAddress = Utils.findRequiredViewAsType(source, R.id.iv_address, "field 'mIvAddress'", ImageView.class);
    target.mTvTopAddress = Utils.findRequiredViewAsType(source, R.id.tv_top_address, "field 'mTvTopAddress'", TextView.class);
    target.mTvBottomAddress = Utils.findRequiredViewAsType(source, R.id.tv_bottom_address, "field 'mTvBottomAddress'", TextView.class);
    target.mEtNameAddress = Utils.findRequiredViewAsType(source, R.id.et_name_address, "field 'mEtNameAddress'", EditText.class);
    target.mEtPhoneAddress = Utils.findRequiredViewAsType(source, R.id.et_phone_address, "field 'mEtPhoneAddress'", EditText.class);
    target.mEtAddressAddress = Utils.findRequiredViewAsType(source, R.id.et_address_address, "field 'mEtAddressAddress'", EditText.class);
    target.mBtnSubmitAddress = Utils.findRequiredViewAsType(source, R.id.btn_submit_address, "field 'mBtnSubmitAddress'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAddressActivity target = this.target;
    // The stored target acts as the bound flag: it is null only after a previous unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind throws instead of silently
    // running again.
    this.target = null;

    target.mIvBackAddress = null;
    target.mIvAddress = null;
    target.mTvTopAddress = null;
    target.mTvBottomAddress = null;
    target.mEtNameAddress = null;
    target.mEtPhoneAddress = null;
    target.mEtAddressAddress = null;
    target.mBtnSubmitAddress = null;
  }
}
