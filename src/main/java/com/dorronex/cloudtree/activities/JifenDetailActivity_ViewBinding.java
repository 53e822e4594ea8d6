/*
 * Connects the points-detail screen's three views to their fields and sends clicks on the back
 * image to onViewClicked. unbind clears the fields, removes that click listener, and can run only
 * once.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.view.recyclerview.PtrRecyclerView;

public class JifenDetailActivity_ViewBinding implements Unbinder {
  private JifenDetailActivity target;

  /**
   * Keeps the clickable view so unbind can remove its listener after the field has been cleared.
   */
  private View view2131231049;

  @UiThread
  public JifenDetailActivity_ViewBinding(JifenDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JifenDetailActivity_ViewBinding(final JifenDetailActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding. The string names both in any error.
    view = Utils.findRequiredView(source, R.id.iv_back_jifendetail, "field 'mIvBackJifendetail' and method 'onViewClicked'");
    target.mIvBackJifendetail = Utils.castView(view, R.id.iv_back_jifendetail, "field 'mIvBackJifendetail'", ImageView.class);
    view2131231049 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onViewClicked, and
    // with it finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRcvJifendetail = Utils.findRequiredViewAsType(source, R.id.rcv_jifendetail, "field 'mRcvJifendetail'", PtrRecyclerView.class);
    target.mPbJifendetail = Utils.findRequiredViewAsType(source, R.id.pb_jifendetail, "field 'mPbJifendetail'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JifenDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackJifendetail = null;
    target.mRcvJifendetail = null;
    target.mPbJifendetail = null;

    // Removing the listener drops its reference to the activity held through the captured target.
    view2131231049.setOnClickListener(null);
    view2131231049 = null;
  }
}
