/*
 * Binds the five views of MyAwardAdapter.ViewHolder. The constructor looks up each view by id in
 * source, checks and casts its type, and stores it in the holder's field. unbind clears those
 * fields and the holder reference. A second unbind throws IllegalStateException.
 */
package com.dorronex.cloudtree.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class MyAwardAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyAwardAdapter.ViewHolder target;

  @UiThread
  public MyAwardAdapter$ViewHolder_ViewBinding(MyAwardAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field description goes into the exception message when the id is missing or the
    // view has another type.
    target.mIvItemAward = Utils.findRequiredViewAsType(source, R.id.iv_item_award, "field 'mIvItemAward'", ImageView.class);
    target.mTvItemNameAward = Utils.findRequiredViewAsType(source, R.id.tv_item_name_award, "field 'mTvItemNameAward'", TextView.class);
    target.mTvItemTimeAward = Utils.findRequiredViewAsType(source, R.id.tv_item_bottom_myaward, "field 'mTvItemTimeAward'", TextView.class);
    target.mBtnItemAwardGet = Utils.findRequiredViewAsType(source, R.id.btn_item_awardget, "field 'mBtnItemAwardGet'", Button.class);
    target.mTvItemAwardGet = Utils.findRequiredViewAsType(source, R.id.tv_item_awardget, "field 'mTvItemAwardGet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAwardAdapter.ViewHolder target = this.target;
    // The holder reference is nulled just after this check, so only the first call gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemAward = null;
    target.mTvItemNameAward = null;
    target.mTvItemTimeAward = null;
    target.mBtnItemAwardGet = null;
    target.mTvItemAwardGet = null;
  }
}
