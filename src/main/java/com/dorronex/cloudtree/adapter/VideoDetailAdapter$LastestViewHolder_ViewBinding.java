/*
 * Binds tvLastestComcount, the only view of this row, to a VideoDetailAdapter.LastestViewHolder.
 * unbind() nulls it and the stored holder, so a later unbind() throws.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class VideoDetailAdapter$LastestViewHolder_ViewBinding implements Unbinder {
  private VideoDetailAdapter.LastestViewHolder target;

  @UiThread
  public VideoDetailAdapter$LastestViewHolder_ViewBinding(VideoDetailAdapter.LastestViewHolder target,
      View source) {
    this.target = target;

    // Throws IllegalStateException when source lacks this id or the view found is not a TextView.
    target.tvLastestComcount = Utils.findRequiredViewAsType(source, R.id.tv_lastest_comcount, "field 'tvLastestComcount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailAdapter.LastestViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLastestComcount = null;
  }
}
