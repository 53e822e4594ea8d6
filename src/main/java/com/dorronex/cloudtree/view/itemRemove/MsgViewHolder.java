/*
 * Holds the child views of one message row, so the adapter and ItemRemoveRecyclerView can reach
 * them without repeated lookups. The constructor scales the whole item view with AutoUtils, then
 * fills the fields only when isItem is true; otherwise every field stays null. ll_item_root is the
 * layout that ItemRemoveRecyclerView scrolls sideways. tv_item_del and tv_item_cancle share their
 * ids with the buttons the recycler looks up inside that layout.
 */
package com.dorronex.cloudtree.view.itemRemove;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronex.cloudtree.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

public class MsgViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_item_messageindex;
    public TextView tv_item_time_messageindex;
    public TextView tv_item_top_messageindex;
    public TextView tv_item_bottom_messageindex;
    public ImageView iv_vip_messageindex;
    public TextView tv_item_msgcount;
    public AutoRelativeLayout rl_item_msgcount;
    public AutoRelativeLayout rootView;
    /**
     * Found through R.id.rl_item_messageindex, so that id must belong to an AutoLinearLayout or
     * the cast fails.
     */
    public AutoLinearLayout ll_item_root;
    public TextView tv_item_del;
    public TextView tv_item_cancle;
    public ImageView iv_redtip_messageindex;
    public ImageView iv_item_shield;


    public MsgViewHolder(View itemView, boolean isItem) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        if(isItem){
            ll_item_root = (AutoLinearLayout) itemView.findViewById(R.id.rl_item_messageindex);
            iv_item_messageindex = (ImageView) itemView.findViewById(R.id.iv_item_messageindex);
            tv_item_bottom_messageindex = (TextView) itemView
                    .findViewById(R.id.tv_item_bottom_messageindex);
            tv_item_top_messageindex = (TextView) itemView
                    .findViewById(R.id.tv_item_name_award);
            tv_item_time_messageindex = (TextView) itemView
                    .findViewById(R.id.tv_item_time_messageindex);
            iv_vip_messageindex = (ImageView) itemView.findViewById(R.id.iv_vip_messageindex);
            tv_item_msgcount = (TextView) itemView.findViewById(R.id.tv_item_msgcount);
            rl_item_msgcount = (AutoRelativeLayout) itemView.findViewById(R.id.rl_item_msgcount);
            rootView = (AutoRelativeLayout) itemView.findViewById(R.id.root_item_messageindex);
            // These two views must sit inside ll_item_root, because ItemRemoveRecyclerView
            // searches for them there by the same ids.
            tv_item_del = (TextView) itemView.findViewById(R.id.item_delete_msgindex);
            tv_item_cancle = (TextView) itemView.findViewById(R.id.item_cancle_msgindex);
            iv_redtip_messageindex = (ImageView) itemView.findViewById(R.id.iv_redtip_messageindex);
            iv_item_shield = (ImageView) itemView.findViewById(R.id.iv_item_shield);
        }
    }
}
