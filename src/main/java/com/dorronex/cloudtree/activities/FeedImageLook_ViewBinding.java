/*
 * Fills a FeedImageLook's view fields from a root view and wires its clickable views, and unbind()
 * undoes both. Every lookup is required, so a layout that lacks any of these ids fails while
 * binding rather than later with a null field. The class-level field clickViews keeps the wired
 * views so that unbind() can detach their listeners.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

/**
 * Binds the FeedImageLook views; the six views of its @OnClick route clicks to onViewClicked.
 */
public class FeedImageLook_ViewBinding implements Unbinder {
  private FeedImageLook target;

  /**
   * Held so that unbind() can reach the same six views whose listeners were set, without going
   * through the target's fields.
   */
  private View[] clickViews;

  @UiThread
  public FeedImageLook_ViewBinding(FeedImageLook target) {
    // Searching from the decor view covers the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedImageLook_ViewBinding(final FeedImageLook target, View source) {
    this.target = target;

    target.rl_parent = Utils.findRequiredView(source, R.id.rl_parent, "field 'rl_parent'");
    target.view_back = Utils.findRequiredViewAsType(source, R.id.view_back, "field 'view_back'", ImageView.class);
    target.vs_shareoption = Utils.findRequiredViewAsType(source, R.id.vs_shareoption, "field 'vs_shareoption'", ViewStub.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.tv_pageIndex = Utils.findRequiredViewAsType(source, R.id.tv_pageIndex, "field 'tv_pageIndex'", TextView.class);
    target.layout_title = Utils.findRequiredView(source, R.id.layout_title, "field 'layout_title'");
    target.tv_title_text2 = Utils.findRequiredViewAsType(source, R.id.tv_title_text2, "field 'tv_title_text2'", TextView.class);
    target.tv_title_text1 = Utils.findRequiredViewAsType(source, R.id.tv_title_text1, "field 'tv_title_text1'", TextView.class);
    target.rl_comment = Utils.findRequiredView(source, R.id.rl_comment, "field 'rl_comment'");
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.rl_zan = Utils.findRequiredView(source, R.id.rl_zan, "field 'rl_zan'");
    target.tv_zan = Utils.findRequiredViewAsType(source, R.id.tv_zan, "field 'tv_zan'", TextView.class);
    target.rl_share = Utils.findRequiredView(source, R.id.rl_share, "field 'rl_share'");
    target.rl_download = Utils.findRequiredView(source, R.id.rl_download, "field 'rl_download'");
    target.rl_menu = Utils.findRequiredView(source, R.id.rl_menu, "field 'rl_menu'");

    // The order here only sets the wiring order. onViewClicked receives the clicked view itself
    // and must tell the six views apart.
    clickViews = new View[] {target.view_back, target.rl_zan, target.rl_comment, target.rl_download,
        target.rl_share, target.rl_menu};
    for (View view : clickViews) {
      // ButterKnife's debouncing listener ignores further clicks until the main thread runs the
      // re-enable it posts, so a fast double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedImageLook target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are detached before the fields are nulled, so a late click cannot reach an
    // activity whose views are gone.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    target.rl_parent = null;
    target.view_back = null;
    target.vs_shareoption = null;
    target.view_pager = null;
    target.tv_pageIndex = null;
    target.layout_title = null;
    target.tv_title_text2 = null;
    target.tv_title_text1 = null;
    target.rl_comment = null;
    target.tv_comment = null;
    target.rl_zan = null;
    target.tv_zan = null;
    target.rl_share = null;
    target.rl_download = null;
    target.rl_menu = null;
  }
}
