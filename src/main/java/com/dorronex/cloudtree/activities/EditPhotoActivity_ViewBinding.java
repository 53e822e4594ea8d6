/*
 * Connects EditPhotoActivity's photo-editing layout to its fields: title and back controls, a GPU
 * image view, filter and sticker lists, crop and rotate tools, a filter seek bar and six
 * aspect-ratio icons with their labels. The six icon ImageViews also get click listeners that
 * forward to target.onViewClicked. Those views are kept in this object so unbind() can detach the
 * listeners after the activity's fields are nulled. All lookups happen in the constructor, and any
 * missing id or wrong view type makes Utils throw.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.view.editpicview.SeniorCropImageView;
import com.dorronex.cloudtree.view.sticker.StickerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import it.sephiroth.android.library.widget.HListView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EditPhotoActivity_ViewBinding implements Unbinder {
  private EditPhotoActivity target;

  /**
   * These hold the six clickable views apart from the activity's fields. unbind() nulls those
   * fields first and still needs these references to remove the listeners.
   */
  private View iv00View;
  private View iv11View;
  private View iv34View;
  private View iv43View;
  private View iv169View;
  private View iv916View;

  @UiThread
  public EditPhotoActivity_ViewBinding(EditPhotoActivity target) {
    // Roots the search at the window's decor view, so it has to run after the activity has set its
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditPhotoActivity_ViewBinding(final EditPhotoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it keeps the raw View so the listener can be set on it after
    // the cast into the typed field.
    View view;
    target.tvBackEditphoto = Utils.findRequiredViewAsType(source, R.id.tv_back_editvideo, "field 'tvBackEditphoto'", TextView.class);
    target.btnNextEdtiphoto = Utils.findRequiredViewAsType(source, R.id.btn_next_edtiphoto, "field 'btnNextEdtiphoto'", Button.class);
    // Bound like any other view; nothing here configures the image or filter it shows.
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
    target.stickerTv = Utils.findRequiredViewAsType(source, R.id.sticker_tv, "field 'stickerTv'", TextView.class);
    target.filterTv = Utils.findRequiredViewAsType(source, R.id.filter_tv, "field 'filterTv'", TextView.class);
    target.listFilter = Utils.findRequiredViewAsType(source, R.id.list_filter, "field 'listFilter'", HListView.class);
    target.drawArea = Utils.findRequiredViewAsType(source, R.id.drawing_view_container, "field 'drawArea'", AutoRelativeLayout.class);
    target.scIv = Utils.findRequiredViewAsType(source, R.id.sc_iv, "field 'scIv'", SeniorCropImageView.class);
    target.ivCrop = Utils.findRequiredViewAsType(source, R.id.iv_crop, "field 'ivCrop'", ImageView.class);
    target.ivRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'ivRotate'", ImageView.class);
    target.llBottomEditphoto = Utils.findRequiredViewAsType(source, R.id.ll_bottom_editphoto, "field 'llBottomEditphoto'", AutoLinearLayout.class);
    target.rlCancleCrop = Utils.findRequiredViewAsType(source, R.id.rl_cancle_crop, "field 'rlCancleCrop'", AutoRelativeLayout.class);
    target.rlConfirmCrop = Utils.findRequiredViewAsType(source, R.id.rl_confirm_crop, "field 'rlConfirmCrop'", AutoRelativeLayout.class);
    target.llCropLayout = Utils.findRequiredViewAsType(source, R.id.ll_crop_layout, "field 'llCropLayout'", AutoLinearLayout.class);
    target.titleEditpic = Utils.findRequiredViewAsType(source, R.id.title_editpic, "field 'titleEditpic'", AutoRelativeLayout.class);
    target.rlImgbg = Utils.findRequiredViewAsType(source, R.id.rl_imgbg, "field 'rlImgbg'", AutoRelativeLayout.class);
    target.tvTitleEditpic = Utils.findRequiredViewAsType(source, R.id.tv_title_editpic, "field 'tvTitleEditpic'", TextView.class);
    // Looked up untyped first, then cast with castView. The description names both the field and
    // the method, so a failure message points at either use.
    view = Utils.findRequiredView(source, R.id.iv_0_0, "field 'iv00' and method 'onViewClicked'");
    target.iv00 = Utils.castView(view, R.id.iv_0_0, "field 'iv00'", ImageView.class);
    iv00View = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view until
    // it re-enables itself on a later main-thread pass. A fast double tap therefore reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six icons call the same method with the clicked view, so onViewClicked has to tell
        // them apart by p0's id.
        target.onViewClicked(p0);
      }
    });
    // The label beside each icon is bound without a listener, so only the icons react to taps.
    target.tv00 = Utils.findRequiredViewAsType(source, R.id.tv_0_0, "field 'tv00'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_1_1, "field 'iv11' and method 'onViewClicked'");
    target.iv11 = Utils.castView(view, R.id.iv_1_1, "field 'iv11'", ImageView.class);
    iv11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv11 = Utils.findRequiredViewAsType(source, R.id.tv_1_1, "field 'tv11'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_3_4, "field 'iv34' and method 'onViewClicked'");
    target.iv34 = Utils.castView(view, R.id.iv_3_4, "field 'iv34'", ImageView.class);
    iv34View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv34 = Utils.findRequiredViewAsType(source, R.id.tv_3_4, "field 'tv34'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_4_3, "field 'iv43' and method 'onViewClicked'");
    target.iv43 = Utils.castView(view, R.id.iv_4_3, "field 'iv43'", ImageView.class);
    iv43View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv43 = Utils.findRequiredViewAsType(source, R.id.tv_4_3, "field 'tv43'", TextView.class);
    // Same steps as the first icon: untyped lookup, cast into the field, view saved for unbind,
    // and a debounced listener forwarding to onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_16_9, "field 'iv169' and method 'onViewClicked'");
    target.iv169 = Utils.castView(view, R.id.iv_16_9, "field 'iv169'", ImageView.class);
    iv169View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv169 = Utils.findRequiredViewAsType(source, R.id.tv_16_9, "field 'tv169'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_9_16, "field 'iv916' and method 'onViewClicked'");
    target.iv916 = Utils.castView(view, R.id.iv_9_16, "field 'iv916'", ImageView.class);
    iv916View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv916 = Utils.findRequiredViewAsType(source, R.id.tv_9_16, "field 'tv916'", TextView.class);
    target.rlAlltoollist = Utils.findRequiredViewAsType(source, R.id.rl_alltoollist_editpic, "field 'rlAlltoollist'", AutoRelativeLayout.class);
    target.listSticker = Utils.findRequiredViewAsType(source, R.id.list_sticker, "field 'listSticker'", HListView.class);
    target.llBackEditpic = Utils.findRequiredViewAsType(source, R.id.ll_back_editpic, "field 'llBackEditpic'", AutoLinearLayout.class);
    // This divider is held as a plain View, so no cast or type check is applied.
    target.etphotoButtonLine = Utils.findRequiredView(source, R.id.etphoto_button_line, "field 'etphotoButtonLine'");
    target.ivBackEditpic = Utils.findRequiredViewAsType(source, R.id.iv_back_editpic, "field 'ivBackEditpic'", ImageView.class);
    target.tvLeftSeekbarFilter = Utils.findRequiredViewAsType(source, R.id.tv_left_seekbar_filter, "field 'tvLeftSeekbarFilter'", TextView.class);
    target.seekBarFilter = Utils.findRequiredViewAsType(source, R.id.seek_bar_filter, "field 'seekBarFilter'", SeekBar.class);
    target.llSeekbarFilter = Utils.findRequiredViewAsType(source, R.id.ll_seekbar_filter, "field 'llSeekbarFilter'", AutoLinearLayout.class);
    target.ivFilternumConfirm = Utils.findRequiredViewAsType(source, R.id.iv_filternum_confirm, "field 'ivFilternumConfirm'", ImageView.class);
    target.llCrop = Utils.findRequiredViewAsType(source, R.id.ll_crop, "field 'llCrop'", AutoLinearLayout.class);
    target.blStickerView = Utils.findRequiredViewAsType(source, R.id.bl_sticker_view, "field 'blStickerView'", StickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field nulling, so a second unbind() fails on the check above instead of
    // running again.
    this.target = null;

    // Every field set in the constructor is nulled here, including the six icon fields whose
    // listeners are removed below.
    target.tvBackEditphoto = null;
    target.btnNextEdtiphoto = null;
    target.mGPUImageView = null;
    target.stickerTv = null;
    target.filterTv = null;
    target.listFilter = null;
    target.drawArea = null;
    target.scIv = null;
    target.ivCrop = null;
    target.ivRotate = null;
    target.llBottomEditphoto = null;
    target.rlCancleCrop = null;
    target.rlConfirmCrop = null;
    target.llCropLayout = null;
    target.titleEditpic = null;
    target.rlImgbg = null;
    target.tvTitleEditpic = null;
    target.iv00 = null;
    target.tv00 = null;
    target.iv11 = null;
    target.tv11 = null;
    target.iv34 = null;
    target.tv34 = null;
    target.iv43 = null;
    target.tv43 = null;
    target.iv169 = null;
    target.tv169 = null;
    target.iv916 = null;
    target.tv916 = null;
    target.rlAlltoollist = null;
    target.listSticker = null;
    target.llBackEditpic = null;
    target.etphotoButtonLine = null;
    target.ivBackEditpic = null;
    target.tvLeftSeekbarFilter = null;
    target.seekBarFilter = null;
    target.llSeekbarFilter = null;
    target.ivFilternumConfirm = null;
    target.llCrop = null;
    target.blStickerView = null;

    // Listeners are removed through the saved views, not the activity's fields, which are already
    // null at this point. Each saved reference is dropped right after its listener.
    iv00View.setOnClickListener(null);
    iv00View = null;
    iv11View.setOnClickListener(null);
    iv11View = null;
    iv34View.setOnClickListener(null);
    iv34View = null;
    iv43View.setOnClickListener(null);
    iv43View = null;
    iv169View.setOnClickListener(null);
    iv169View = null;
    iv916View.setOnClickListener(null);
    // After this the binding holds no views or target, and calling unbind() again throws.
    iv916View = null;
  }
}
