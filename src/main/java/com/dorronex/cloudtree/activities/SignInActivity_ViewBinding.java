/*
 * Binds the sign-in screen's views into the fields of a SignInActivity through Butterknife's Utils
 * lookups, and detaches them again in unbind. The constructor looks up every required view under
 * one root view and assigns it to the matching activity field. It gives five of those views a
 * debouncing click listener that forwards to the activity's onViewClicked. It keeps those five
 * views in its own fields, because unbind needs them to clear the listeners. unbind may run only
 * once; a second call throws.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it is set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private SignInActivity target;

  /**
   * Keeps the view found for R.id.iv_back_signin so unbind can remove its click listener; each of
   * the four fields below plays the same role for one other clickable view.
   */
  private View view2131231053;

  private View view2131232013;

  private View view2131231226;

  private View view2131231029;

  private View view2131231248;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back_signin, "field 'mIvBackSignin' and method 'onViewClicked'");
    target.mIvBackSignin = Utils.castView(view, R.id.iv_back_signin, "field 'mIvBackSignin'", ImageView.class);
    view2131231053 = view;
    // All five listeners call the same onViewClicked, which gets the clicked view so it can tell
    // them apart by id. The debouncing listener ignores extra clicks that arrive before it
    // re-enables itself, so a fast double tap results in a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rule_signin, "field 'mTvRuleSignin' and method 'onViewClicked'");
    target.mTvRuleSignin = Utils.castView(view, R.id.tv_rule_signin, "field 'mTvRuleSignin'", TextView.class);
    view2131232013 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views that have no click handler are found and cast in one step, so no local reference is
    // kept for them.
    target.mTvJifenSignin = Utils.findRequiredViewAsType(source, R.id.tv_jifen_signin, "field 'mTvJifenSignin'", TextView.class);
    target.mTvSignDatecount = Utils.findRequiredViewAsType(source, R.id.tv_sign_datecount, "field 'mTvSignDatecount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_lottery_signin, "field 'mLlLotterySignin' and method 'onViewClicked'");
    target.mLlLotterySignin = Utils.castView(view, R.id.ll_lottery_signin, "field 'mLlLotterySignin'", AutoLinearLayout.class);
    view2131231226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alert_signin, "field 'mIvAlertSignin' and method 'onViewClicked'");
    target.mIvAlertSignin = Utils.castView(view, R.id.iv_alert_signin, "field 'mIvAlertSignin'", ImageView.class);
    view2131231029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mRcvSignin = Utils.findRequiredViewAsType(source, R.id.rcv_signin, "field 'mRcvSignin'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_signin_ball_detail, "field 'mLlSigninBallDetail' and method 'onViewClicked'");
    target.mLlSigninBallDetail = Utils.castView(view, R.id.ll_signin_ball_detail, "field 'mLlSigninBallDetail'", AutoLinearLayout.class);
    view2131231248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mIvBgDay1 = Utils.findRequiredViewAsType(source, R.id.iv_bg_day1, "field 'mIvBgDay1'", ImageView.class);
    target.mTvDay1 = Utils.findRequiredViewAsType(source, R.id.tv_day1, "field 'mTvDay1'", TextView.class);
    target.mIvBgDay2 = Utils.findRequiredViewAsType(source, R.id.iv_bg_day2, "field 'mIvBgDay2'", ImageView.class);
    target.mTvDay2 = Utils.findRequiredViewAsType(source, R.id.tv_day2, "field 'mTvDay2'", TextView.class);
    target.mIvBgDay3 = Utils.findRequiredViewAsType(source, R.id.iv_bg_day3, "field 'mIvBgDay3'", ImageView.class);
    target.mTvDay3 = Utils.findRequiredViewAsType(source, R.id.tv_day3, "field 'mTvDay3'", TextView.class);
    target.mIvBgDay4 = Utils.findRequiredViewAsType(source, R.id.iv_bg_day4, "field 'mIvBgDay4'", ImageView.class);
    target.mTvDay4 = Utils.findRequiredViewAsType(source, R.id.tv_day4, "field 'mTvDay4'", TextView.class);
    target.mIvBgDay5 = Utils.findRequiredViewAsType(source, R.id.iv_bg_day5, "field 'mIvBgDay5'", ImageView.class);
    target.mTvDay5 = Utils.findRequiredViewAsType(source, R.id.tv_day5, "field 'mTvDay5'", TextView.class);
    target.mIvBgDay6 = Utils.findRequiredViewAsType(source, R.id.iv_bg_day6, "field 'mIvBgDay6'", ImageView.class);
    target.mTvDay6 = Utils.findRequiredViewAsType(source, R.id.tv_day6, "field 'mTvDay6'", TextView.class);
    target.mIvBgDay7 = Utils.findRequiredViewAsType(source, R.id.iv_bg_day7, "field 'mIvBgDay7'", ImageView.class);
    target.mTvDay7 = Utils.findRequiredViewAsType(source, R.id.tv_day7, "field 'mTvDay7'", TextView.class);
    target.mTvLotteryCount = Utils.findRequiredViewAsType(source, R.id.tv_lottery_count, "field 'mTvLotteryCount'", TextView.class);
    target.mTvDate1 = Utils.findRequiredViewAsType(source, R.id.tv_date1, "field 'mTvDate1'", TextView.class);
    target.mTvDate2 = Utils.findRequiredViewAsType(source, R.id.tv_date2, "field 'mTvDate2'", TextView.class);
    target.mTvDate3 = Utils.findRequiredViewAsType(source, R.id.tv_date3, "field 'mTvDate3'", TextView.class);
    target.mTvDate4 = Utils.findRequiredViewAsType(source, R.id.tv_date4, "field 'mTvDate4'", TextView.class);
    target.mTvDate5 = Utils.findRequiredViewAsType(source, R.id.tv_date5, "field 'mTvDate5'", TextView.class);
    target.mTvDate6 = Utils.findRequiredViewAsType(source, R.id.tv_date6, "field 'mTvDate6'", TextView.class);
    target.mTvDate7 = Utils.findRequiredViewAsType(source, R.id.tv_date7, "field 'mTvDate7'", TextView.class);
    // The last lookup. If it fails, every field assigned above is already set but no binding is
    // returned to unbind them.
    target.mSwprSignin = Utils.findRequiredViewAsType(source, R.id.swpr_signin, "field 'mSwprSignin'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding on to its views after unbinding.
    target.mIvBackSignin = null;
    target.mTvRuleSignin = null;
    target.mTvJifenSignin = null;
    target.mTvSignDatecount = null;
    target.mLlLotterySignin = null;
    target.mIvAlertSignin = null;
    target.mRcvSignin = null;
    target.mLlSigninBallDetail = null;
    target.mIvBgDay1 = null;
    target.mTvDay1 = null;
    target.mIvBgDay2 = null;
    target.mTvDay2 = null;
    target.mIvBgDay3 = null;
    target.mTvDay3 = null;
    target.mIvBgDay4 = null;
    target.mTvDay4 = null;
    target.mIvBgDay5 = null;
    target.mTvDay5 = null;
    target.mIvBgDay6 = null;
    target.mTvDay6 = null;
    target.mIvBgDay7 = null;
    target.mTvDay7 = null;
    target.mTvLotteryCount = null;
    target.mTvDate1 = null;
    target.mTvDate2 = null;
    target.mTvDate3 = null;
    target.mTvDate4 = null;
    target.mTvDate5 = null;
    target.mTvDate6 = null;
    target.mTvDate7 = null;
    target.mSwprSignin = null;

    // Removing the listeners matters because each anonymous listener holds the activity, so a view
    // that outlives the binding would otherwise keep the activity reachable.
    view2131231053.setOnClickListener(null);
    view2131231053 = null;
    view2131232013.setOnClickListener(null);
    view2131232013 = null;
    view2131231226.setOnClickListener(null);
    view2131231226 = null;
    view2131231029.setOnClickListener(null);
    view2131231029 = null;
    view2131231248.setOnClickListener(null);
    view2131231248 = null;
  }
}
