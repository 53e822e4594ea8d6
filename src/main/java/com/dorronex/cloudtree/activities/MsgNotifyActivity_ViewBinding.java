/*
 * Butter Knife view binding for MsgNotifyActivity: the constructor looks up the five annotated
 * views and assigns them to the activity's fields, and unbind sets them back to null.
 */
package com.dorronex.cloudtree.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.view.itemRemove.ItemRemoveRecyclerView;

public class MsgNotifyActivity_ViewBinding implements Unbinder {
  private MsgNotifyActivity target;

  @UiThread
  public MsgNotifyActivity_ViewBinding(MsgNotifyActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set, as
    // onCreate does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgNotifyActivity_ViewBinding(MsgNotifyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is not found or
    // the view has another type.
    target.ivBackFmMsgNotify = Utils.findRequiredViewAsType(source, R.id.iv_back_fm_msg_notify, "field 'ivBackFmMsgNotify'", ImageView.class);
    target.mRcvFmMsgNotify = Utils.findRequiredViewAsType(source, R.id.rcv_fm_msg_notify, "field 'mRcvFmMsgNotify'", ItemRemoveRecyclerView.class);
    target.mXrefreshFmMsgNotify = Utils.findRequiredViewAsType(source, R.id.xrefresh_fm_msg_notify, "field 'mXrefreshFmMsgNotify'", XRefreshView.class);
    target.ivNomessageMsgnotify = Utils.findRequiredViewAsType(source, R.id.iv_nomessage_msgnotify, "field 'ivNomessageMsgnotify'", ImageView.class);
    target.mTvClearMsgNotify = Utils.findRequiredViewAsType(source, R.id.tv_clear_msg_notify, "field 'mTvClearMsgNotify'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgNotifyActivity target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackFmMsgNotify = null;
    target.mRcvFmMsgNotify = null;
    target.mXrefreshFmMsgNotify = null;
    target.ivNomessageMsgnotify = null;
    target.mTvClearMsgNotify = null;
  }
}
