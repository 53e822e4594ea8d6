/*
 * Binds the six views of a picture-card row onto the PicCardViewHolder that YunYingAdapter fills
 * for items of type 1. The constructor finds each id under the row view and assigns it to the
 * matching holder field. Unbind later drops those references and the holder itself. Construction
 * must come first, and unbind can be called once.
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

public class YunYingAdapter$PicCardViewHolder_ViewBinding implements Unbinder {
  private YunYingAdapter.PicCardViewHolder target;

  @UiThread
  public YunYingAdapter$PicCardViewHolder_ViewBinding(YunYingAdapter.PicCardViewHolder target,
      View source) {
    this.target = target;

    // Each lookup checks that the view is present and of the stated class, so a layout that lacks
    // the id or uses another widget fails here at bind time rather than later in onBindViewHolder.
    target.mTvTimecuoItemYunyingpiccard = Utils.findRequiredViewAsType(source, R.id.tv_timecuo_item_yunyingpiccard, "field 'mTvTimecuoItemYunyingpiccard'", TextView.class);
    target.mTvTitleItemYunyingpiccard = Utils.findRequiredViewAsType(source, R.id.tv_title_item_yunyingpiccard, "field 'mTvTitleItemYunyingpiccard'", TextView.class);
    target.mTvTimeItemYunyingpiccard = Utils.findRequiredViewAsType(source, R.id.tv_time_item_yunyingpiccard, "field 'mTvTimeItemYunyingpiccard'", TextView.class);
    target.mIvContentItemYunyingpiccard = Utils.findRequiredViewAsType(source, R.id.iv_content_item_yunyingpiccard, "field 'mIvContentItemYunyingpiccard'", ImageView.class);
    target.mTvContentItemYunyingpiccard = Utils.findRequiredViewAsType(source, R.id.tv_content_item_yunyingpiccard, "field 'mTvContentItemYunyingpiccard'", TextView.class);
    target.mLlDetailItemYunyingpiccard = Utils.findRequiredViewAsType(source, R.id.ll_detail_item_yunyingpiccard, "field 'mLlDetailItemYunyingpiccard'", AutoLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YunYingAdapter.PicCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second call finds null and throws instead of
    // repeating the work.
    this.target = null;

    target.mTvTimecuoItemYunyingpiccard = null;
    target.mTvTitleItemYunyingpiccard = null;
    target.mTvTimeItemYunyingpiccard = null;
    target.mIvContentItemYunyingpiccard = null;
    target.mTvContentItemYunyingpiccard = null;
    target.mLlDetailItemYunyingpiccard = null;
  }
}
