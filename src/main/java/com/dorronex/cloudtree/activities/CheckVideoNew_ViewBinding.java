/*
 * Looks up the back view, recycler view and title of a CheckVideoNew screen by id, checks each
 * against its expected type and stores it in the screen's fields; unbind() nulls those fields
 * again. The one-argument constructor searches the activity's whole window.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class CheckVideoNew_ViewBinding implements Unbinder {
  private CheckVideoNew target;

  @UiThread
  public CheckVideoNew_ViewBinding(CheckVideoNew target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckVideoNew_ViewBinding(CheckVideoNew target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckVideoNew target = this.target;
    // A second unbind() throws rather than passing silently, because the first call has already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.recyclerView = null;
    target.tv_title = null;
  }
}
