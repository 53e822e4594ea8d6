/*
 * Connects the back button, title and RecyclerView fields of YunYingActivity to views found by id,
 * and nulls them on unbind. Lookups throw IllegalStateException naming the field when a required
 * id is missing, and a second unbind throws too.
 */
package com.dorronex.cloudtree.activities.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class YunYingActivity_ViewBinding implements Unbinder {
  private YunYingActivity target;

  @UiThread
  public YunYingActivity_ViewBinding(YunYingActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView has
    // installed activity_yunying.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YunYingActivity_ViewBinding(YunYingActivity target, View source) {
    this.target = target;

    // Missing ids or wrong view types fail here, naming the field in the exception message.
    target.mIvBackYunying = Utils.findRequiredViewAsType(source, R.id.iv_back_yunying, "field 'mIvBackYunying'", ImageView.class);
    target.mTvTitleYunying = Utils.findRequiredViewAsType(source, R.id.tv_title_yunying, "field 'mTvTitleYunying'", TextView.class);
    target.mRcvYunying = Utils.findRequiredViewAsType(source, R.id.rcv_yunying, "field 'mRcvYunying'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YunYingActivity target = this.target;
    // Guards against unbinding twice; the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackYunying = null;
    target.mTvTitleYunying = null;
    target.mRcvYunying = null;
  }
}
