/*
 * Connects MessageIndexFragment's annotated view fields to the views found by id in an inflated
 * layout, and sets them back to null on unbind. The constructor does the lookups and fails if a
 * required view is missing or has the wrong type. After unbind, the fragment's async callbacks see
 * null fields and skip their UI work.
 */
package com.dorronex.cloudtree.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.view.itemRemove.ItemRemoveRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class MessageIndexFragment_ViewBinding implements Unbinder {
    /**
     * Set to null on unbind, which marks this binding as already cleared.
     */
    private MessageIndexFragment target;

    @UiThread
    public MessageIndexFragment_ViewBinding(MessageIndexFragment target, View source) {
        this.target = target;

        target.mTvMsgtitle = Utils.findRequiredViewAsType(source, R.id.tv_msgtitle, "field 'mTvMsgtitle'", TextView.class);
        target.viewNomsg = Utils.findRequiredView(source, R.id.view_nomsg, "field 'viewNomsg'");
        target.ivCloseNotifyMsgindex = Utils.findRequiredViewAsType(source, R.id.iv_close_notify_msgindex, "field 'ivCloseNotifyMsgindex'", ImageView.class);
        target.btnNotifyMsgindex = Utils.findRequiredViewAsType(source, R.id.btn_notify_msgindex, "field 'btnNotifyMsgindex'", Button.class);
        target.llNotifyMsgindex = Utils.findRequiredViewAsType(source, R.id.ll_notify_msgindex, "field 'llNotifyMsgindex'", AutoLinearLayout.class);
        target.mRcvMessageindex = Utils.findRequiredViewAsType(source, R.id.rcv_messageindex, "field 'mRcvMessageindex'", ItemRemoveRecyclerView.class);
        target.mXrefMsgindex = Utils.findRequiredViewAsType(source, R.id.xref_msgindex, "field 'mXrefMsgindex'", XRefreshView.class);
        target.rlMsgindex = Utils.findRequiredViewAsType(source, R.id.rl_msgindex, "field 'rlMsgindex'", AutoRelativeLayout.class);
        target.rl_load = Utils.findRequiredViewAsType(source, R.id.rl_buffer_msgindex, "field 'rl_load'", AutoRelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageIndexFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is set to null, so callbacks that check mXrefMsgindex or rl_load skip
        // their work after the view is gone.
        target.mTvMsgtitle = null;
        target.viewNomsg = null;
        target.ivCloseNotifyMsgindex = null;
        target.btnNotifyMsgindex = null;
        target.llNotifyMsgindex = null;
        target.mRcvMessageindex = null;
        target.mXrefMsgindex = null;
        target.rlMsgindex = null;
        target.rl_load = null;
    }
}
