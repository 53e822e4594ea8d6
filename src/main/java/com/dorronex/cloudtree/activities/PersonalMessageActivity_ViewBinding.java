/*
 * Wires the four @BindView fields of PersonalMessageActivity to views in a root view and clears
 * them again. The constructor looks up each id and fails if a view is missing or has the wrong
 * type. unbind nulls the fields so the views can be released.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.R;

public class PersonalMessageActivity_ViewBinding implements Unbinder {
  private PersonalMessageActivity target;

  @UiThread
  public PersonalMessageActivity_ViewBinding(PersonalMessageActivity target) {
    // By default the activity window's decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalMessageActivity_ViewBinding(PersonalMessageActivity target, View source) {
    this.target = target;

    target.ivBackPermsg = Utils.findRequiredViewAsType(source, R.id.iv_back_permsg, "field 'ivBackPermsg'", ImageView.class);
    target.rcvPermsg = Utils.findRequiredViewAsType(source, R.id.rcv_permsg, "field 'rcvPermsg'", RecyclerView.class);
    target.xrefPermsg = Utils.findRequiredViewAsType(source, R.id.xref_permsg, "field 'xrefPermsg'", XRefreshView.class);
    target.tvAccusePermsg = Utils.findRequiredViewAsType(source, R.id.tv_accuse_permsg, "field 'tvAccusePermsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalMessageActivity target = this.target;
    // unbind may be called only once; a second call throws because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackPermsg = null;
    target.rcvPermsg = null;
    target.xrefPermsg = null;
    target.tvAccusePermsg = null;
  }
}
