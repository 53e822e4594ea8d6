/*
 * Binds the views of BabyAutoACTActivity to its fields and clears them again, following
 * ButterKnife's Unbinder contract. The two-argument constructor finds each view by id under a
 * given root and casts it to the field's type. The one-argument form uses the activity window's
 * decor view as that root. unbind nulls the same ten fields and drops the activity reference.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.UpdateTextView;

public class BabyAutoACTActivity_ViewBinding implements Unbinder {
  private BabyAutoACTActivity target;

  @UiThread
  public BabyAutoACTActivity_ViewBinding(BabyAutoACTActivity target) {
    // Using the decor view as root lets any view in the activity's window layout be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyAutoACTActivity_ViewBinding(BabyAutoACTActivity target, View source) {
    this.target = target;

    // Every lookup is required: if the id is absent or the view has the wrong type, ButterKnife
    // throws, and the quoted description names the failing field.
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.baby_show_auto_act_ref, "field 'xRefreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.baby_show_auto_act_rcv, "field 'recyclerView'", RecyclerView.class);
    // Fields bound with findRequiredView, like this one, are typed as plain View, so no cast is
    // applied.
    target.baby_show_act_share = Utils.findRequiredView(source, R.id.baby_show_act_share, "field 'baby_show_act_share'");
    target.updata_view = Utils.findRequiredViewAsType(source, R.id.act_update_view, "field 'updata_view'", UpdateTextView.class);
    target.act_send_but = Utils.findRequiredViewAsType(source, R.id.act_send_but, "field 'act_send_but'", LinearLayout.class);
    target.baby_show_act_back = Utils.findRequiredView(source, R.id.baby_show_act_back, "field 'baby_show_act_back'");
    target.w_act_tab = Utils.findRequiredView(source, R.id.w_act_tab, "field 'w_act_tab'");
    target.w_baby_show_act_hot = Utils.findRequiredViewAsType(source, R.id.w_baby_show_act_hot, "field 'w_baby_show_act_hot'", TextView.class);
    target.w_baby_show_act_new = Utils.findRequiredViewAsType(source, R.id.w_baby_show_act_new, "field 'w_baby_show_act_new'", TextView.class);
    target.w_baby_show_button_line = Utils.findRequiredView(source, R.id.w_baby_show_button_line, "field 'w_baby_show_button_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyAutoACTActivity target = this.target;
    // The first call clears target, so a second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRefreshView = null;
    target.recyclerView = null;
    target.baby_show_act_share = null;
    target.updata_view = null;
    target.act_send_but = null;
    target.baby_show_act_back = null;
    target.w_act_tab = null;
    target.w_baby_show_act_hot = null;
    target.w_baby_show_act_new = null;
    target.w_baby_show_button_line = null;
  }
}
