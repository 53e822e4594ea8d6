/*
 * Fills three view fields of a BabyShowSearch from a root view and later clears them. The
 * one-argument constructor searches the activity window's decor view, while the two-argument one
 * searches any root the caller passes. Each lookup is required and casts to the field's type.
 * unbind nulls every field it set and works only once.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class BabyShowSearch_ViewBinding implements Unbinder {
  private BabyShowSearch target;

  @UiThread
  public BabyShowSearch_ViewBinding(BabyShowSearch target) {
    // Delegates to the full constructor with the window's top-level view, so ids anywhere in the
    // activity's content resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyShowSearch_ViewBinding(BabyShowSearch target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_baby_search_show, "field 'recyclerView'", RecyclerView.class);
    target.baby_show_search_back = Utils.findRequiredViewAsType(source, R.id.baby_show_search_back, "field 'baby_show_search_back'", TextView.class);
    target.baby_show_search_edit = Utils.findRequiredViewAsType(source, R.id.baby_show_search_edit, "field 'baby_show_search_edit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyShowSearch target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.baby_show_search_back = null;
    target.baby_show_search_edit = null;
  }
}
