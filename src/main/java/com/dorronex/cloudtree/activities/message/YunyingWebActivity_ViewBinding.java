/*
 * Binds eleven views of YunyingWebActivity's layout onto its fields under ButterKnife's Unbinder
 * contract: the title bar, a list, the comment bar and a blur overlay. The one-argument
 * constructor passes a search root to the two-argument form, which does the lookups. Unbind then
 * clears every field and the activity reference, and it can run once.
 */
package com.dorronex.cloudtree.activities.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class YunyingWebActivity_ViewBinding implements Unbinder {
  private YunyingWebActivity target;

  @UiThread
  public YunyingWebActivity_ViewBinding(YunyingWebActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window,
    // and the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YunyingWebActivity_ViewBinding(YunyingWebActivity target, View source) {
    this.target = target;

    target.mIvYywebactivityBack = Utils.findRequiredViewAsType(source, R.id.iv_yywebactivity_back, "field 'mIvYywebactivityBack'", ImageView.class);
    target.mTvTitleYyweb = Utils.findRequiredViewAsType(source, R.id.tv_title_yyweb, "field 'mTvTitleYyweb'", TextView.class);
    // The share control and the blur overlay are bound as plain View, so their widgets may be of
    // any class; every other field is checked against its declared type.
    target.mYywebviewShare = Utils.findRequiredView(source, R.id.yywebview_share, "field 'mYywebviewShare'");
    target.mRlYywebactivityTitle = Utils.findRequiredViewAsType(source, R.id.rl_yywebactivity_title, "field 'mRlYywebactivityTitle'", AutoRelativeLayout.class);
    target.mRcvYyweb = Utils.findRequiredViewAsType(source, R.id.rcv_yyweb, "field 'mRcvYyweb'", RecyclerView.class);
    target.mTvYywebactivityBack = Utils.findRequiredViewAsType(source, R.id.tv_yywebactivity_back, "field 'mTvYywebactivityBack'", TextView.class);
    target.mEtYyweb = Utils.findRequiredViewAsType(source, R.id.et_yyweb, "field 'mEtYyweb'", EditText.class);
    target.mTvCommentSubmitYyweb = Utils.findRequiredViewAsType(source, R.id.tv_comment_submit_yyweb, "field 'mTvCommentSubmitYyweb'", TextView.class);
    target.mLlCommentBar = Utils.findRequiredViewAsType(source, R.id.ll_commentBar, "field 'mLlCommentBar'", AutoLinearLayout.class);
    target.mViewBlurComment = Utils.findRequiredView(source, R.id.view_blur_comment_yyweb, "field 'mViewBlurComment'");
    target.mLlRootViewYyweb = Utils.findRequiredViewAsType(source, R.id.ll_rootView_yyweb, "field 'mLlRootViewYyweb'", AutoLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YunyingWebActivity target = this.target;
    // A null target means unbind has already run, and this repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvYywebactivityBack = null;
    target.mTvTitleYyweb = null;
    target.mYywebviewShare = null;
    target.mRlYywebactivityTitle = null;
    target.mRcvYyweb = null;
    target.mTvYywebactivityBack = null;
    target.mEtYyweb = null;
    target.mTvCommentSubmitYyweb = null;
    target.mLlCommentBar = null;
    target.mViewBlurComment = null;
    // From here on, each of these fields is null until a new binding is made, so the activity must
    // not use them.
    target.mLlRootViewYyweb = null;
  }
}
