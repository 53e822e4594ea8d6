/*
 * Looks up thirteen views under a caller-supplied root and stores them in a BabyShowViewPager's
 * fields, then releases them all on unbind. There is no constructor that finds the root by itself,
 * so whoever creates the binding decides which view hierarchy is searched. findRequiredViewAsType
 * casts each match to the field's declared type. findRequiredView returns a plain View for the
 * fields bound without a cast. Both fail with an exception when the id is absent under source, so
 * the layout must contain every id listed here.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.UpdateTextView;

public class BabyShowViewPager_ViewBinding implements Unbinder {
  private BabyShowViewPager target;

  @UiThread
  public BabyShowViewPager_ViewBinding(BabyShowViewPager target, View source) {
    this.target = target;

    target.baby_show_hot = Utils.findRequiredViewAsType(source, R.id.baby_show_hot, "field 'baby_show_hot'", TextView.class);
    // The field name and the resource id differ here (top_new against baby_show_new), so renaming
    // either side needs the other checked by hand.
    target.baby_show_top_new = Utils.findRequiredViewAsType(source, R.id.baby_show_new, "field 'baby_show_top_new'", TextView.class);
    target.baby_show_me = Utils.findRequiredViewAsType(source, R.id.baby_show_me, "field 'baby_show_me'", TextView.class);
    // Bound as a plain View with no cast, so any widget type with this id in the layout fits this
    // field.
    target.baby_show_button_line = Utils.findRequiredView(source, R.id.baby_show_button_line, "field 'baby_show_button_line'");
    target.barState = Utils.findRequiredView(source, R.id.baby_show_state_bg, "field 'barState'");
    target.baby_show_video_choose_bg = Utils.findRequiredViewAsType(source, R.id.baby_show_video_choose_bg, "field 'baby_show_video_choose_bg'", ImageView.class);
    target.baby_show_viewpage = Utils.findRequiredViewAsType(source, R.id.baby_show_viewpage, "field 'baby_show_viewpage'", ViewPager.class);
    target.update_view = Utils.findRequiredViewAsType(source, R.id.update_view, "field 'update_view'", UpdateTextView.class);
    target.baby_show_updatasuccess_rlv = Utils.findRequiredView(source, R.id.baby_show_updatasuccess_rlv, "field 'baby_show_updatasuccess_rlv'");
    target.baby_show_updatasuccess_videoImg = Utils.findRequiredViewAsType(source, R.id.baby_show_updatasuccess_videoImg, "field 'baby_show_updatasuccess_videoImg'", ImageView.class);
    target.baby_show_updatasuccess_share_pyq = Utils.findRequiredView(source, R.id.baby_show_updatasuccess_share_pyq, "field 'baby_show_updatasuccess_share_pyq'");
    target.baby_show_updatasuccess_share_wechat = Utils.findRequiredView(source, R.id.baby_show_updatasuccess_share_wechat, "field 'baby_show_updatasuccess_share_wechat'");
    target.baby_show_up_share_close = Utils.findRequiredViewAsType(source, R.id.baby_show_up_share_close, "field 'baby_show_up_share_close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyShowViewPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are touched, so a repeated unbind hits the null check
    // above rather than nulling fields twice.
    this.target = null;

    // Nulling each field drops the target's references to these views once the layout is no longer
    // in use.
    target.baby_show_hot = null;
    target.baby_show_top_new = null;
    target.baby_show_me = null;
    target.baby_show_button_line = null;
    target.barState = null;
    target.baby_show_video_choose_bg = null;
    target.baby_show_viewpage = null;
    target.update_view = null;
    target.baby_show_updatasuccess_rlv = null;
    target.baby_show_updatasuccess_videoImg = null;
    target.baby_show_updatasuccess_share_pyq = null;
    target.baby_show_updatasuccess_share_wechat = null;
    target.baby_show_up_share_close = null;
  }
}
