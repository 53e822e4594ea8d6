/*
 * Binds the five views of a text row onto a TextViewHolder. YunYingAdapter uses this one holder
 * for both plain-text items and text-with-link items. The constructor finds each id under the row
 * view and stores it, and unbind clears the fields later, once only.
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
import com.zhy.autolayout.AutoLinearLayout;

public class YunYingAdapter$TextViewHolder_ViewBinding implements Unbinder {
  private YunYingAdapter.TextViewHolder target;

  @UiThread
  public YunYingAdapter$TextViewHolder_ViewBinding(YunYingAdapter.TextViewHolder target,
      View source) {
    this.target = target;

    // The timestamp field reuses the picture-card id, so the text layout must also contain
    // tv_timecuo_item_yunyingpiccard, or binding fails here.
    target.mTvTimecuoItemYunyingpiccard = Utils.findRequiredViewAsType(source, R.id.tv_timecuo_item_yunyingpiccard, "field 'mTvTimecuoItemYunyingpiccard'", TextView.class);
    target.mIvIconItemYunyingtext = Utils.findRequiredViewAsType(source, R.id.iv_icon_item_yunyingtext, "field 'mIvIconItemYunyingtext'", ImageView.class);
    target.mIvVipItemYunyingtext = Utils.findRequiredViewAsType(source, R.id.iv_vip_item_yunyingtext, "field 'mIvVipItemYunyingtext'", ImageView.class);
    target.mTvContentItemYunyingtext = Utils.findRequiredViewAsType(source, R.id.tv_content_item_yunyingtext, "field 'mTvContentItemYunyingtext'", TextView.class);
    target.mLlContentItemYunyingtext = Utils.findRequiredViewAsType(source, R.id.ll_content_item_yunyingtext, "field 'mLlContentItemYunyingtext'", AutoLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YunYingAdapter.TextViewHolder target = this.target;
    // A null target means unbind has already run, and this repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTimecuoItemYunyingpiccard = null;
    target.mIvIconItemYunyingtext = null;
    target.mIvVipItemYunyingtext = null;
    target.mTvContentItemYunyingtext = null;
    target.mLlContentItemYunyingtext = null;
  }
}
