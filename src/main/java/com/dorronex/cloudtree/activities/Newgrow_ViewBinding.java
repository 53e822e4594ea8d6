/*
 * Connects `Newgrow`'s `@BindView` fields to views found under a source view, and routes clicks
 * from five of them to `Newgrow.onViewClicked` through ButterKnife's `DebouncingOnClickListener`.
 * Each clickable view is also kept in a field of its own, so `unbind` can clear its listener
 * later. `unbind` nulls every bound field and detaches those listeners, and a second call throws.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.view.BackEditText;
import com.zhy.autolayout.AutoRelativeLayout;

public class Newgrow_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until `unbind`. The null value is what lets `unbind` detect a
   * second call.
   */
  private Newgrow target;

  /**
   * Holds one clickable view so that `unbind` can remove its listener. The name is used as it
   * stands.
   */
  private View view2131231550;

  private View view2131230923;

  private View view2131230910;

  private View view2131231477;

  private View view2131232014;

  @UiThread
  public Newgrow_ViewBinding(Newgrow target) {
    // Uses the window's decor view as the search root, so the layout must already be set, as
    // `onCreate` does before `ButterKnife.bind`.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Newgrow_ViewBinding(final Newgrow target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` fails with the description string when the id is absent, instead of
    // returning null. The later cast checks the type the same way.
    view = Utils.findRequiredView(source, R.id.rl_parent, "field 'rl_parent' and method 'onViewClicked'");
    target.rl_parent = Utils.castView(view, R.id.rl_parent, "field 'rl_parent'", AutoRelativeLayout.class);
    view2131231550 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to `onViewClicked`. This
    // sits in front of the activity's own `proDialog` guard on save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.view_back = Utils.findRequiredViewAsType(source, R.id.view_back, "field 'view_back'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onViewClicked'");
    target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
    view2131232014 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_babyhead = Utils.findRequiredViewAsType(source, R.id.iv_babyhead, "field 'iv_babyhead'", ImageView.class);
    target.tv_babyname = Utils.findRequiredViewAsType(source, R.id.tv_babyname, "field 'tv_babyname'", TextView.class);
    target.tv_babyage = Utils.findRequiredViewAsType(source, R.id.tv_babyage, "field 'tv_babyage'", TextView.class);
    target.rl_height_bg = Utils.findRequiredViewAsType(source, R.id.rl_height_bg, "field 'rl_height_bg'", AutoRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.et_height_text, "field 'et_height_text' and method 'onViewClicked'");
    target.et_height_text = Utils.castView(view, R.id.et_height_text, "field 'et_height_text'", BackEditText.class);
    view2131230910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_weight_text, "field 'et_weight_text' and method 'onViewClicked'");
    target.et_weight_text = Utils.castView(view, R.id.et_weight_text, "field 'et_weight_text'", BackEditText.class);
    view2131230923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_date_text = Utils.findRequiredViewAsType(source, R.id.tv_date_text, "field 'tv_date_text'", TextView.class);
    // `rl_date_bg` has no field in the activity; it is looked up only to attach the date-picker
    // click.
    view = Utils.findRequiredView(source, R.id.rl_date_bg, "method 'onViewClicked'");
    view2131231477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Newgrow target = this.target;
    // A second call throws rather than touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_parent = null;
    target.view_back = null;
    target.tv_save = null;
    target.iv_babyhead = null;
    target.tv_babyname = null;
    target.tv_babyage = null;
    target.rl_height_bg = null;
    target.et_height_text = null;
    target.et_weight_text = null;
    target.tv_date_text = null;

    // Each stored view's listener is cleared before the reference is dropped, so no listener keeps
    // the activity reachable.
    view2131231550.setOnClickListener(null);
    view2131231550 = null;
    view2131232014.setOnClickListener(null);
    view2131232014 = null;
    view2131230910.setOnClickListener(null);
    view2131230910 = null;
    view2131230923.setOnClickListener(null);
    view2131230923 = null;
    view2131231477.setOnClickListener(null);
    view2131231477 = null;
  }
}
