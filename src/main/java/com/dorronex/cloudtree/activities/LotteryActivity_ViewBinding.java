/*
 * Fills and clears LotteryActivity's two @BindView fields. The constructors look up the rewards
 * TextView and the back ImageView by id in the given view tree and fail if either is missing or
 * has the wrong type. unbind nulls both fields and can run only once.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class LotteryActivity_ViewBinding implements Unbinder {
  private LotteryActivity target;

  @UiThread
  public LotteryActivity_ViewBinding(LotteryActivity target) {
    // With no source given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LotteryActivity_ViewBinding(LotteryActivity target, View source) {
    this.target = target;

    target.mTvLotteryMyaward = Utils.findRequiredViewAsType(source, R.id.tv_lottery_myaward, "field 'mTvLotteryMyaward'", TextView.class);
    target.mIvBackLotterry = Utils.findRequiredViewAsType(source, R.id.iv_back_lotterry, "field 'mIvBackLotterry'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLotteryMyaward = null;
    target.mIvBackLotterry = null;
  }
}
