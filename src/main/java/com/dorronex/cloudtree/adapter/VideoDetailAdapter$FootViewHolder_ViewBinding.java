/*
 * Attaches the footer row's text view and its LinearLayout container to a
 * VideoDetailAdapter.FootViewHolder, and unbind() clears both fields again; calling unbind() a
 * second time throws IllegalStateException.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class VideoDetailAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private VideoDetailAdapter.FootViewHolder target;

  @UiThread
  public VideoDetailAdapter$FootViewHolder_ViewBinding(VideoDetailAdapter.FootViewHolder target,
      View source) {
    this.target = target;

    // Either lookup throws IllegalStateException if its id is missing from source or the view
    // there has another type.
    target.rcvFoottv = Utils.findRequiredViewAsType(source, R.id.rcv_foottv, "field 'rcvFoottv'", TextView.class);
    target.llrcvfoot = Utils.findRequiredViewAsType(source, R.id.ll_rcvfoot, "field 'llrcvfoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailAdapter.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvFoottv = null;
    target.llrcvfoot = null;
  }
}
