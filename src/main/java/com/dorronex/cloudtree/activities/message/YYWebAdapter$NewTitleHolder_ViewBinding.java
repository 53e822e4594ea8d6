/*
 * Binds the title row holder's single count TextView and clears it on unbind. Binding fails at
 * once if the layout lacks that view or it is not a TextView.
 */
package com.dorronex.cloudtree.activities.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class YYWebAdapter$NewTitleHolder_ViewBinding implements Unbinder {
  private YYWebAdapter.NewTitleHolder target;

  @UiThread
  public YYWebAdapter$NewTitleHolder_ViewBinding(YYWebAdapter.NewTitleHolder target, View source) {
    this.target = target;

    target.mTvnewcountWebviewItemYyweb = Utils.findRequiredViewAsType(source, R.id.tvnewcount_webview_item_yyweb, "field 'mTvnewcountWebviewItemYyweb'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YYWebAdapter.NewTitleHolder target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvnewcountWebviewItemYyweb = null;
  }
}
