/*
 * Binds the back arrow, RecyclerView and progress bar of MyAwardActivity to its fields by id, and
 * nulls them on unbind. The single-argument constructor searches the activity's decor view, and a
 * view that is missing or of the wrong type makes the lookup fail with the field name.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class MyAwardActivity_ViewBinding implements Unbinder {
  private MyAwardActivity target;

  @UiThread
  public MyAwardActivity_ViewBinding(MyAwardActivity target) {
    // The activity's content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAwardActivity_ViewBinding(MyAwardActivity target, View source) {
    this.target = target;

    target.mIvBackMyaward = Utils.findRequiredViewAsType(source, R.id.iv_back_myaward, "field 'mIvBackMyaward'", ImageView.class);
    target.mRcvMyaward = Utils.findRequiredViewAsType(source, R.id.rcv_myaward, "field 'mRcvMyaward'", RecyclerView.class);
    target.mPbMyaward = Utils.findRequiredViewAsType(source, R.id.pb_myaward, "field 'mPbMyaward'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAwardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind finds null and throws.
    this.target = null;

    target.mIvBackMyaward = null;
    target.mRcvMyaward = null;
    target.mPbMyaward = null;
  }
}
