/*
 * Binds VideoPlayer's views and click handlers. The constructor finds each view by id under a root
 * view, casts it to its field's type and assigns it, attaching debounced listeners that forward to
 * onViewClicked for the close button, the play/pause icon and the video surface. unbind reverses
 * this by nulling every field and listener, and may run only once.
 */
package com.dorronex.cloudtree.activities.videoPlayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * Keeps the three clickable views so unbind can detach their listeners after the target's fields
 * are nulled.
 */
public class VideoPlayer_ViewBinding implements Unbinder {
  private VideoPlayer target;

  private View playCloseView;
  private View playZtJxView;
  private View playVideoView;

  @UiThread
  public VideoPlayer_ViewBinding(VideoPlayer target) {
    // Uses the window's decor view as root, so ids are searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayer_ViewBinding(final VideoPlayer target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when an id is missing or has the wrong view type; the
    // description string names the field in that error.
    target.rl_buffer = Utils.findRequiredViewAsType(source, R.id.rl_buffer, "field 'rl_buffer'", AutoRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.play_close, "field 'play_close' and method 'onViewClicked'");
    target.play_close = Utils.castView(view, R.id.play_close, "field 'play_close'", ImageView.class);
    playCloseView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.play_ok = Utils.findRequiredViewAsType(source, R.id.play_ok, "field 'play_ok'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.play_zt_jx, "field 'play_zt_jx' and method 'onViewClicked'");
    target.play_zt_jx = Utils.castView(view, R.id.play_zt_jx, "field 'play_zt_jx'", ImageView.class);
    playZtJxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.play_oldtime = Utils.findRequiredViewAsType(source, R.id.play_oldtime, "field 'play_oldtime'", TextView.class);
    target.play_seekbar = Utils.findRequiredViewAsType(source, R.id.play_seekbar, "field 'play_seekbar'", SeekBar.class);
    target.play_alltime = Utils.findRequiredViewAsType(source, R.id.play_alltime, "field 'play_alltime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_video, "field 'play_video' and method 'onViewClicked'");
    target.play_video = Utils.castView(view, R.id.play_video, "field 'play_video'", TextureView.class);
    playVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayer target = this.target;
    // A second call throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_buffer = null;
    target.play_close = null;
    target.play_ok = null;
    target.play_zt_jx = null;
    target.play_oldtime = null;
    target.play_seekbar = null;
    target.play_alltime = null;
    target.play_video = null;

    // Removing the listeners stops these views from referencing the target after unbinding.
    playCloseView.setOnClickListener(null);
    playCloseView = null;
    playZtJxView.setOnClickListener(null);
    playZtJxView = null;
    playVideoView.setOnClickListener(null);
    playVideoView = null;
  }
}
