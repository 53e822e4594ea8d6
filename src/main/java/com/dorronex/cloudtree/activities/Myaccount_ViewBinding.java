/*
 * Binds the views of an account screen's layout to fields of a Myaccount activity, and later
 * clears them. The one-argument constructor uses the window's decor view as the search root and
 * hands off to the two-argument one. That constructor looks up each required view by id and stores
 * it, cast to the expected type, in the activity's field. unbind() releases the activity and nulls
 * every bound field, and may run only once per binding.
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
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;
import com.zhy.autolayout.AutoRelativeLayout;

public class Myaccount_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; null marks the binding as already cleared, which
   * unbind() checks.
   */
  private Myaccount target;

  @UiThread
  public Myaccount_ViewBinding(Myaccount target) {
    // The decor view holds the whole window, so this form works only after the activity has set
    // its content view; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Myaccount_ViewBinding(Myaccount target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class.
    // The quoted field text names the field in that error, so a layout change surfaces at bind
    // time rather than as a later null.
    target.mIvBackEditmessage = Utils.findRequiredViewAsType(source, R.id.iv_back_editmessage, "field 'mIvBackEditmessage'", ImageView.class);
    target.mIvPortraitEditmsg = Utils.findRequiredViewAsType(source, R.id.iv_portrait_editmsg, "field 'mIvPortraitEditmsg'", CircleImageView.class);
    target.mRlPortraitEditmsg = Utils.findRequiredViewAsType(source, R.id.rl_portrait_editmsg, "field 'mRlPortraitEditmsg'", AutoRelativeLayout.class);
    target.mIvArrowNameEditmsg = Utils.findRequiredViewAsType(source, R.id.iv_arrow_name_editmsg, "field 'mIvArrowNameEditmsg'", ImageView.class);
    target.mTvNameEditmsg = Utils.findRequiredViewAsType(source, R.id.tv_name_editmsg, "field 'mTvNameEditmsg'", TextView.class);
    target.mIvArrowSexEditmsg = Utils.findRequiredViewAsType(source, R.id.iv_arrow_sex_editmsg, "field 'mIvArrowSexEditmsg'", ImageView.class);
    target.mTvSexEditmsg = Utils.findRequiredViewAsType(source, R.id.tv_sex_editmsg, "field 'mTvSexEditmsg'", TextView.class);
    target.mIvArrowBirthEditmsg = Utils.findRequiredViewAsType(source, R.id.iv_arrow_birth_editmsg, "field 'mIvArrowBirthEditmsg'", ImageView.class);
    target.mTvBirthEditmsg = Utils.findRequiredViewAsType(source, R.id.tv_birth_editmsg, "field 'mTvBirthEditmsg'", TextView.class);
    target.mTvExitEditmsg = Utils.findRequiredViewAsType(source, R.id.tv_exit_editmsg, "field 'mTvExitEditmsg'", TextView.class);
    target.mRlNamebgEditmsg = Utils.findRequiredViewAsType(source, R.id.rl_namebg_editmsg, "field 'mRlNamebgEditmsg'", AutoRelativeLayout.class);
    target.mRlSexbgEditmsg = Utils.findRequiredViewAsType(source, R.id.rl_sexbg_editmsg, "field 'mRlSexbgEditmsg'", AutoRelativeLayout.class);
    target.mRlBirthbgEditmsg = Utils.findRequiredViewAsType(source, R.id.rl_birthbg_editmsg, "field 'mRlBirthbgEditmsg'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Myaccount target = this.target;
    // A second unbind() on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared first; the local copy is used for the nulling below.
    this.target = null;

    // Nulling each field drops the activity's references to the views, so after unbind those
    // fields must not be used.
    target.mIvBackEditmessage = null;
    target.mIvPortraitEditmsg = null;
    target.mRlPortraitEditmsg = null;
    target.mIvArrowNameEditmsg = null;
    target.mTvNameEditmsg = null;
    target.mIvArrowSexEditmsg = null;
    target.mTvSexEditmsg = null;
    target.mIvArrowBirthEditmsg = null;
    target.mTvBirthEditmsg = null;
    target.mTvExitEditmsg = null;
    target.mRlNamebgEditmsg = null;
    target.mRlSexbgEditmsg = null;
    target.mRlBirthbgEditmsg = null;
  }
}
