/*
 * Binds the seven VideoSend view fields used by its click handlers and caption entry, looking up
 * each id in a source view with findRequiredViewAsType, which checks presence and type. The
 * one-argument constructor uses the activity window's decor view as that source. unbind nulls all
 * seven fields and the target.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;

public class VideoSend_ViewBinding implements Unbinder {
  private VideoSend target;

  @UiThread
  public VideoSend_ViewBinding(VideoSend target) {
    // Delegating with the decor view means every id must exist in the content view set before
    // binding, or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoSend_ViewBinding(VideoSend target, View source) {
    this.target = target;

    // Each lookup's description string names its field, so a failed lookup reports which field
    // could not be bound.
    target.send_chick_to_tree = Utils.findRequiredViewAsType(source, R.id.send_chick_to_tree, "field 'send_chick_to_tree'", ImageView.class);
    target.chick_send_tree = Utils.findRequiredViewAsType(source, R.id.chick_send_tree, "field 'chick_send_tree'", AutoLinearLayout.class);
    target.send_cancel = Utils.findRequiredViewAsType(source, R.id.send_cancel, "field 'send_cancel'", TextView.class);
    target.video_img = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'video_img'", ImageView.class);
    target.video_send_headImg = Utils.findRequiredViewAsType(source, R.id.video_send_headImg, "field 'video_send_headImg'", CircleImageView.class);
    target.video_send_edit = Utils.findRequiredViewAsType(source, R.id.video_send_edit, "field 'video_send_edit'", EditText.class);
    target.video_send_send = Utils.findRequiredViewAsType(source, R.id.video_send_send, "field 'video_send_send'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSend target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail on the check above instead of nulling the
    // fields again.
    this.target = null;

    target.send_chick_to_tree = null;
    target.chick_send_tree = null;
    target.send_cancel = null;
    target.video_img = null;
    target.video_send_headImg = null;
    target.video_send_edit = null;
    target.video_send_send = null;
  }
}
