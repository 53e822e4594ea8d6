/*
 * Finds the back icon, save label, nickname EditText and clear view of EditNameActivity by id and
 * stores them in its fields, nulling them again on unbind. The one-argument constructor searches
 * the activity's decor view.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class EditNameActivity_ViewBinding implements Unbinder {
  private EditNameActivity target;

  @UiThread
  public EditNameActivity_ViewBinding(EditNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNameActivity_ViewBinding(EditNameActivity target, View source) {
    this.target = target;

    target.mIvBackEditname = Utils.findRequiredViewAsType(source, R.id.iv_back_editname, "field 'mIvBackEditname'", ImageView.class);
    target.mTvSaveEditname = Utils.findRequiredViewAsType(source, R.id.tv_save_editname, "field 'mTvSaveEditname'", TextView.class);
    target.mEtNickEditname = Utils.findRequiredViewAsType(source, R.id.et_nick_editname, "field 'mEtNickEditname'", EditText.class);
    // The clear control is held as a plain View, so it is looked up without a cast or type check.
    target.mViewClearEditname = Utils.findRequiredView(source, R.id.view_clear_editname, "field 'mViewClearEditname'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNameActivity target = this.target;
    // Unbinding twice throws here, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackEditname = null;
    target.mTvSaveEditname = null;
    target.mEtNickEditname = null;
    target.mViewClearEditname = null;
  }
}
