/*
 * Binds the views of the ModificationBabyInfo layout to that activity's fields and clears them
 * again. The one-argument constructor searches from the window's decor view. The two-argument
 * constructor looks up each id under the given source view and writes the result straight into the
 * target's field. unbind drops the stored target first and then nulls every field it set, so a
 * second call fails instead of running twice.
 */
package com.dorronex.cloudtree.activities.user_center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class ModificationBabyInfo_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind tells that the
   * bindings are already gone.
   */
  private ModificationBabyInfo target;

  @UiThread
  public ModificationBabyInfo_ViewBinding(ModificationBabyInfo target) {
    // The whole window hierarchy is the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModificationBabyInfo_ViewBinding(ModificationBabyInfo target, View source) {
    this.target = target;

    // A missing id fails here at bind time, and the quoted name appears in that error; the AsType
    // variants also cast the found view to the given class.
    target.modification_title_bg = Utils.findRequiredView(source, R.id.modification_title_bg, "field 'modification_title_bg'");
    target.mofidication_head = Utils.findRequiredViewAsType(source, R.id.mofidication_head, "field 'mofidication_head'", ImageView.class);
    target.mofidication_nickname = Utils.findRequiredViewAsType(source, R.id.mofidication_nickname, "field 'mofidication_nickname'", TextView.class);
    target.modification_birthday = Utils.findRequiredViewAsType(source, R.id.modification_birthday, "field 'modification_birthday'", TextView.class);
    target.mofidication_age = Utils.findRequiredViewAsType(source, R.id.mofidication_age, "field 'mofidication_age'", TextView.class);
    target.modification_sex = Utils.findRequiredViewAsType(source, R.id.modification_sex, "field 'modification_sex'", TextView.class);
    target.modification_camare = Utils.findRequiredView(source, R.id.modification_camare, "field 'modification_camare'");
    target.modeification_baby_info_edit = Utils.findRequiredView(source, R.id.modeification_baby_info_edit, "field 'modeification_baby_info_edit'");
    target.modification_save = Utils.findRequiredView(source, R.id.modification_save, "field 'modification_save'");
    target.modification_delete = Utils.findRequiredViewAsType(source, R.id.modification_delete, "field 'modification_delete'", TextView.class);
    target.modeification_space_bg = Utils.findRequiredViewAsType(source, R.id.modeification_space_bg, "field 'modeification_space_bg'", ImageView.class);
    target.modeification_r3 = Utils.findRequiredView(source, R.id.modeification_r3, "field 'modeification_r3'");
    target.modeification_r2 = Utils.findRequiredView(source, R.id.modeification_r2, "field 'modeification_r2'");
    target.modeification_r1 = Utils.findRequiredView(source, R.id.modeification_r1, "field 'modeification_r1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the target reachable for clearing its fields after the shared reference
    // has been dropped.
    ModificationBabyInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modification_title_bg = null;
    target.mofidication_head = null;
    target.mofidication_nickname = null;
    target.modification_birthday = null;
    target.mofidication_age = null;
    target.modification_sex = null;
    target.modification_camare = null;
    target.modeification_baby_info_edit = null;
    target.modification_save = null;
    target.modification_delete = null;
    target.modeification_space_bg = null;
    target.modeification_r3 = null;
    target.modeification_r2 = null;
    target.modeification_r1 = null;
  }
}
