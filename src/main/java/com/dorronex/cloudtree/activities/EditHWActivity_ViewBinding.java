/*
 * Binds the eight views of EditHWActivity's edit screen into the activity's fields by resource id,
 * and clears them again on unbind. Either constructor does every lookup at once, so the layout
 * must already be in place. Utils.findRequiredViewAsType throws an IllegalStateException when an
 * id is absent or the view found has another type. Each binding object can be unbound only once.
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
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;

public class EditHWActivity_ViewBinding implements Unbinder {
  private EditHWActivity target;

  @UiThread
  public EditHWActivity_ViewBinding(EditHWActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout. If this runs before setContentView, the ids are not found and the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditHWActivity_ViewBinding(EditHWActivity target, View source) {
    this.target = target;

    target.mIvBackEdithw = Utils.findRequiredViewAsType(source, R.id.iv_back_edithw, "field 'mIvBackEdithw'", ImageView.class);
    target.mTvSaveEdithw = Utils.findRequiredViewAsType(source, R.id.tv_save_edithw, "field 'mTvSaveEdithw'", TextView.class);
    target.mIvPortraitEdithw = Utils.findRequiredViewAsType(source, R.id.iv_portrait_edithw, "field 'mIvPortraitEdithw'", CircleImageView.class);
    target.mTvNameEdithw = Utils.findRequiredViewAsType(source, R.id.tv_name_edithw, "field 'mTvNameEdithw'", TextView.class);
    target.mTvAgeEdithw = Utils.findRequiredViewAsType(source, R.id.tv_age_edithw, "field 'mTvAgeEdithw'", TextView.class);
    target.mEtHeightEdithw = Utils.findRequiredViewAsType(source, R.id.et_height_edithw, "field 'mEtHeightEdithw'", EditText.class);
    target.mEtWeightEdithw = Utils.findRequiredViewAsType(source, R.id.et_weight_edithw, "field 'mEtWeightEdithw'", EditText.class);
    target.mTvDateEdithw = Utils.findRequiredViewAsType(source, R.id.tv_date_edithw, "field 'mTvDateEdithw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditHWActivity target = this.target;
    // A second call finds target already null and fails here instead of silently repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above trips on any later call even if
    // nulling a field were to fail midway.
    this.target = null;

    target.mIvBackEdithw = null;
    target.mTvSaveEdithw = null;
    target.mIvPortraitEdithw = null;
    target.mTvNameEdithw = null;
    target.mTvAgeEdithw = null;
    target.mEtHeightEdithw = null;
    target.mEtWeightEdithw = null;
    target.mTvDateEdithw = null;
  }
}
