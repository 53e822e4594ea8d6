/*
 * Binds Spacealbum's view fields under a root view, and sends clicks on both import views to the
 * activity's onViewClicked through debouncing listeners. The two clickable views are kept in this
 * binding's own fields so unbind can remove their listeners. unbind also nulls the activity's
 * fields, and it throws if the bindings were already cleared.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class Spacealbum_ViewBinding implements Unbinder {
  private Spacealbum target;

  /**
   * Keeps the view found for R.id.tv_import_button so unbind can clear its listener; the next
   * field does the same for R.id.tv_import.
   */
  private View view2131231894;

  private View view2131231893;

  @UiThread
  public Spacealbum_ViewBinding(Spacealbum target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Spacealbum_ViewBinding(final Spacealbum target, View source) {
    this.target = target;

    target.rcv_spacealbum = Utils.findRequiredViewAsType(source, R.id.rcv_spacealbum, "field 'rcv_spacealbum'", RecyclerView.class);
    target.view_back = Utils.findRequiredViewAsType(source, R.id.view_back, "field 'view_back'", ImageView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    // Bound as a plain View, with no cast, because the activity only changes its visibility.
    target.view_default_album = Utils.findRequiredView(source, R.id.view_default_album, "field 'view_default_album'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_import_button, "field 'tv_import_button' and method 'onViewClicked'");
    target.tv_import_button = Utils.castView(view, R.id.tv_import_button, "field 'tv_import_button'", TextView.class);
    view2131231894 = view;
    // Both import listeners call the same onViewClicked, which switches on the clicked view's id.
    // Debouncing stops a rapid double tap from starting Checkphoto twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_import, "field 'tv_import' and method 'onViewClicked'");
    target.tv_import = Utils.castView(view, R.id.tv_import, "field 'tv_import'", TextView.class);
    view2131231893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Spacealbum target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_spacealbum = null;
    target.view_back = null;
    target.pb_loading = null;
    target.view_default_album = null;
    target.tv_import_button = null;
    target.tv_import = null;

    // Removing the listeners drops their reference to the activity, which each anonymous listener
    // captures.
    view2131231894.setOnClickListener(null);
    view2131231894 = null;
    view2131231893.setOnClickListener(null);
    view2131231893 = null;
  }
}
