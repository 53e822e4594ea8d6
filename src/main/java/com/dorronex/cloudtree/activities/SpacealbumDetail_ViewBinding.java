/*
 * Binds SpacealbumDetail's four view fields by id under a root view and clears them in unbind.
 * None of them gets a click listener here, since the activity sets the back button's listener
 * itself. Each lookup throws when its id is missing or has the wrong type, and a second unbind
 * throws.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class SpacealbumDetail_ViewBinding implements Unbinder {
  private SpacealbumDetail target;

  @UiThread
  public SpacealbumDetail_ViewBinding(SpacealbumDetail target) {
    // Searches the window's decor view, so the ids can be anywhere in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpacealbumDetail_ViewBinding(SpacealbumDetail target, View source) {
    this.target = target;

    target.rcv_spacealbum = Utils.findRequiredViewAsType(source, R.id.rcv_spacealbum, "field 'rcv_spacealbum'", RecyclerView.class);
    target.view_back = Utils.findRequiredViewAsType(source, R.id.view_back, "field 'view_back'", ImageView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpacealbumDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail the null check above.
    this.target = null;

    target.rcv_spacealbum = null;
    target.view_back = null;
    target.pb_loading = null;
    target.tv_title_text = null;
  }
}
