/*
 * Binds the goRank view of BabyShowActivity by id and nulls it on unbind. The activity looks up
 * its other views itself with findViewById.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class BabyShowActivity_ViewBinding implements Unbinder {
  private BabyShowActivity target;

  @UiThread
  public BabyShowActivity_ViewBinding(BabyShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyShowActivity_ViewBinding(BabyShowActivity target, View source) {
    this.target = target;

    target.goRank = Utils.findRequiredView(source, R.id.goRank, "field 'goRank'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyShowActivity target = this.target;
    // The first unbind clears target, so calling unbind again throws rather than nulling goRank
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goRank = null;
  }
}
