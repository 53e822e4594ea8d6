/*
 * Binds ChooseBabyActivity's RecyclerView and back ImageView to its fields and nulls them again on
 * unbind. The one-argument constructor searches the window's decor view. unbind throws if it is
 * called a second time.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class ChooseBabyActivity_ViewBinding implements Unbinder {
  private ChooseBabyActivity target;

  @UiThread
  public ChooseBabyActivity_ViewBinding(ChooseBabyActivity target) {
    // The decor view is the window's top-level view, so both ids resolve wherever they sit in the
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseBabyActivity_ViewBinding(ChooseBabyActivity target, View source) {
    this.target = target;

    // Required lookup: an exception is thrown if choose_baby_activity lacks this id.
    target.send_recycleView = Utils.findRequiredViewAsType(source, R.id.send_recycleView, "field 'send_recycleView'", RecyclerView.class);
    target.baby_choose_back = Utils.findRequiredViewAsType(source, R.id.baby_choose_back, "field 'baby_choose_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseBabyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.send_recycleView = null;
    target.baby_choose_back = null;
  }
}
