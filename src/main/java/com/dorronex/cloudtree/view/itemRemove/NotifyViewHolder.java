/*
 * Holds the child views of one notification row for the adapter and ItemRemoveRecyclerView. The
 * constructor scales the item view with AutoUtils, fills the fields by hand only when isItem is
 * true, and then calls ButterKnife.bind for every holder. llBgMsgNotifyItem is the layout that
 * ItemRemoveRecyclerView scrolls sideways to uncover the delete and cancel buttons. Those buttons
 * use the same ids as in MsgViewHolder.
 */
package com.dorronex.cloudtree.view.itemRemove;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

public class NotifyViewHolder extends RecyclerView.ViewHolder {
    public TextView tvCommentMsgNotifyItem;
    public TextView tvTimeMsgNotifyItem;
    public TextView tvNameMsgNotifyItem;
    public ImageView ivVideoMsgNotifyItem;
    public ImageView ivLikeMsgNotifyItem;

    /**
     * This layout is the target of the sideways scroll when the recycler's type is TYPE_MSGNOTIFY,
     * so the two buttons must be inside it.
     */
    public AutoLinearLayout llBgMsgNotifyItem;
    public ImageView ivPotriatMsgNotifyItem;
    public ImageView ivVipMsgnotify;
    public TextView tv_video_msg_notify_item;
    public ImageView ivVideoFlag;
    public TextView tv_item_del;
    public TextView tv_item_cancle;


    public NotifyViewHolder(View itemView, boolean isItem) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        if(isItem){
            ivPotriatMsgNotifyItem = (ImageView) this.itemView.findViewById(R.id.iv_potriat_msg_notify_item);
            ivVipMsgnotify = (ImageView) this.itemView.findViewById(R.id.iv_vip_msgnotify);
            tvNameMsgNotifyItem = (TextView) this.itemView.findViewById(R.id.tv_name_msg_notify_item);
            tvCommentMsgNotifyItem = (TextView) this.itemView.findViewById(R.id.tv_comment_msg_notify_item);
            ivLikeMsgNotifyItem = (ImageView) this.itemView.findViewById(R.id.iv_like_msg_notify_item);
            tvTimeMsgNotifyItem = (TextView) this.itemView.findViewById(R.id.tv_time_msg_notify_item);
            ivVideoMsgNotifyItem = (ImageView) this.itemView.findViewById(R.id.iv_video_msg_notify_item);
            llBgMsgNotifyItem = (AutoLinearLayout) this.itemView.findViewById(R.id.ll_bg_msg_notify_item);
            tv_item_del = (TextView) itemView.findViewById(R.id.item_delete_msgindex);
            tv_item_cancle = (TextView) itemView.findViewById(R.id.item_cancle_msgindex);
            ivVideoFlag = (ImageView) itemView.findViewById(R.id.iv_videoflag_msg_notify_item);
            tv_video_msg_notify_item = (TextView) itemView.findViewById(R.id.tv_video_msg_notify_item);

        }
        // Runs after the manual lookups, and runs even when isItem is false.
        ButterKnife.bind(this, itemView);
    }
}
