/*
 * Fills a comment holder's ten view fields from its inflated row by id and clears them again on
 * unbind. Each lookup must find a view of the stated class; otherwise Utils throws, naming the
 * quoted field in the message. The constructor and unbind are marked for the UI thread, and unbind
 * works only once.
 */
package com.dorronex.cloudtree.activities.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;

public class YYWebAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the same holder later; it is null after unbind.
   */
  private YYWebAdapter.CommentViewHolder target;

  @UiThread
  public YYWebAdapter$CommentViewHolder_ViewBinding(YYWebAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType checks that the view exists and casts it, so a missing or mistyped
    // view fails here at bind time rather than later in the adapter.
    target.mIvPortraitItemComYyweb = Utils.findRequiredViewAsType(source, R.id.iv_portrait_item_com_yyweb, "field 'mIvPortraitItemComYyweb'", CircleImageView.class);
    target.mTvNameItemComYyweb = Utils.findRequiredViewAsType(source, R.id.tv_name_item_com_yyweb, "field 'mTvNameItemComYyweb'", TextView.class);
    target.mTvDateItemComYyweb = Utils.findRequiredViewAsType(source, R.id.tv_date_item_com_yyweb, "field 'mTvDateItemComYyweb'", TextView.class);
    target.mIvZanItemComYyweb = Utils.findRequiredViewAsType(source, R.id.iv_zan_item_com_yyweb, "field 'mIvZanItemComYyweb'", ImageView.class);
    target.mTvZancntItemComYyweb = Utils.findRequiredViewAsType(source, R.id.tv_zancnt_item_com_yyweb, "field 'mTvZancntItemComYyweb'", TextView.class);
    target.mTvContentItemComYyweb = Utils.findRequiredViewAsType(source, R.id.tv_content_item_com_yyweb, "field 'mTvContentItemComYyweb'", TextView.class);
    target.mLlBgreplyItemComYyweb = Utils.findRequiredViewAsType(source, R.id.ll_bgreply_item_com_yyweb, "field 'mLlBgreplyItemComYyweb'", AutoLinearLayout.class);
    target.mLlReplyItemComYyweb = Utils.findRequiredViewAsType(source, R.id.ll_reply_item_com_yyweb, "field 'mLlReplyItemComYyweb'", AutoLinearLayout.class);
    target.mTvAllreplyItemComYyweb = Utils.findRequiredViewAsType(source, R.id.tv_allreply_item_com_yyweb, "field 'mTvAllreplyItemComYyweb'", TextView.class);
    target.mIvArrowItemComYyweb = Utils.findRequiredViewAsType(source, R.id.iv_arrow_item_com_yyweb, "field 'mIvArrowItemComYyweb'", ImageView.class);
  }

  /**
   * CallSuper obliges any overriding unbind to still run this clearing.
   */
  @Override
  @CallSuper
  public void unbind() {
    YYWebAdapter.CommentViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binder no longer refers to the holder.
    this.target = null;

    target.mIvPortraitItemComYyweb = null;
    target.mTvNameItemComYyweb = null;
    target.mTvDateItemComYyweb = null;
    target.mIvZanItemComYyweb = null;
    target.mTvZancntItemComYyweb = null;
    target.mTvContentItemComYyweb = null;
    target.mLlBgreplyItemComYyweb = null;
    target.mLlReplyItemComYyweb = null;
    target.mTvAllreplyItemComYyweb = null;
    target.mIvArrowItemComYyweb = null;
  }
}
