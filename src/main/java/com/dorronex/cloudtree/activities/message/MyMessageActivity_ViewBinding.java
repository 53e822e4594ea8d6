/*
 * Fills MyMessageActivity's six annotated view fields with the matching views found by id, and
 * sets them back to null on unbind. ButterKnife.bind(this) in the activity resolves to this
 * binding by its class name.
 */
package com.dorronex.cloudtree.activities.message;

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

public class MyMessageActivity_ViewBinding implements Unbinder {
    private MyMessageActivity target;

    @UiThread
    public MyMessageActivity_ViewBinding(MyMessageActivity target) {
        // Searches the window's decor view, so the content view must be set first, as onCreate
        // does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyMessageActivity_ViewBinding(MyMessageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted field text names the field in that error.
        target.ivBackFmMsgNotify = Utils.findRequiredViewAsType(source, R.id.iv_back_fm_msg_notify, "field 'ivBackFmMsgNotify'", ImageView.class);
        target.mRcvFmMsgNotify = Utils.findRequiredViewAsType(source, R.id.rcv_fm_msg_notify, "field 'mRcvFmMsgNotify'", ItemRemoveRecyclerView.class);
        target.mXrefreshFmMsgNotify = Utils.findRequiredViewAsType(source, R.id.xrefresh_fm_msg_notify, "field 'mXrefreshFmMsgNotify'", XRefreshView.class);
        target.ivNomessageMsgnotify = Utils.findRequiredViewAsType(source, R.id.iv_nomessage_msgnotify, "field 'ivNomessageMsgnotify'", ImageView.class);
        target.mTvClearMsgNotify = Utils.findRequiredViewAsType(source, R.id.tv_clear_msg_notify, "field 'mTvClearMsgNotify'", TextView.class);
        target.mTvTitleMsgNotify = Utils.findRequiredViewAsType(source, R.id.tv_title_msg_notify, "field 'mTvTitleMsgNotify'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyMessageActivity target = this.target;
        // A second unbind throws because target is cleared on the first call. The fields are then
        // nulled so the activity stops holding the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBackFmMsgNotify = null;
        target.mRcvFmMsgNotify = null;
        target.mXrefreshFmMsgNotify = null;
        target.ivNomessageMsgnotify = null;
        target.mTvClearMsgNotify = null;
        target.mTvTitleMsgNotify = null;
    }
}
