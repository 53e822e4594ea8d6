/*
 * Fills the activity's three view fields by looking up their ids in a source view, which defaults
 * to the window's decor view. unbind clears those fields again.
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

public class MessageIndexActivity_ViewBinding implements Unbinder {
  private MessageIndexActivity target;

  @UiThread
  public MessageIndexActivity_ViewBinding(MessageIndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageIndexActivity_ViewBinding(MessageIndexActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.mRcvMessageindex = Utils.findRequiredViewAsType(source, R.id.rcv_messageindex, "field 'mRcvMessageindex'", RecyclerView.class);
    target.mIvMessageindexBack = Utils.findRequiredViewAsType(source, R.id.iv_messageindex_back, "field 'mIvMessageindexBack'", ImageView.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageIndexActivity target = this.target;
    // Clearing target first makes unbind single-use: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvMessageindex = null;
    target.mIvMessageindexBack = null;
    target.mPb = null;
  }
}
