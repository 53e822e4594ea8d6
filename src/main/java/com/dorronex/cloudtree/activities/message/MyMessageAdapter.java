/*
 * Turns the message list of a YunYingBean into rows for a refreshable RecyclerView. It keeps the
 * activity's bean by reference, so list edits made by the activity show once the adapter is
 * notified or rebuilt. Each bound row picks its avatar, avatar click, comment-or-like display and
 * video mark from the item's ftype and fimgtype. The time comes from fctime in seconds, scaled to
 * milliseconds, so 1500 becomes "1500000" before formatting. gotoBabyshow opens a video detail
 * screen for one row's show id.
 */
package com.dorronex.cloudtree.activities.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.Utils;
import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.PersonalMessageActivity;
import com.dorronex.cloudtree.activities.VideoDetailActivity;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.TimeUtils;
import com.dorronex.cloudtree.view.itemRemove.NotifyViewHolder;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class MyMessageAdapter extends BaseRecyclerAdapter<NotifyViewHolder> {
    private final String TAG = "MsgNotifyAdapter";
    private Context mContext;
    private YunYingBean mDatas;


    public MyMessageAdapter(Context context, YunYingBean details) {
        super();
        this.mContext = context;
        this.mDatas = details;
    }
    @Override
    public void setHeaderView(View view, RecyclerView recyclerView) {
        // The header is taken only when a RecyclerView is given. It is detached from any old
        // parent before being stored, and the list is then redrawn.
        if (recyclerView != null) {
            Utils.removeViewFromParent(view);
            this.customHeaderView = view;
            notifyDataSetChanged();
        }
    }
    @Override
    public int getAdapterItemCount() {
        // Counts list rows only, and a null list counts as 0. mDatas itself must be non-null or
        // this call fails.
        return mDatas.getList() != null && mDatas.getList().size() > 0
                ? mDatas.getList().size() : 0;
    }
    @Override
    public NotifyViewHolder getViewHolder(View view) {
        // Holders built from a view handed in by the base adapter get false. Holders inflated in
        // onCreateViewHolder get true.
        return new NotifyViewHolder(view, false);
    }
    @Override
    public NotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType,
                                               boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_notify,
                parent, false);
        NotifyViewHolder viewHolder = new NotifyViewHolder(view, true);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(NotifyViewHolder holder, final int postion,
                                 boolean isItem) {
        // Only item rows are filled in; other holders are left untouched.
        if (isItem) {
//            隐藏更新按钮
            holder.tv_item_cancle.setVisibility(View.GONE);
            final YunYingBean.ListBean listBean = mDatas.getList().get(postion);
            //                    首先判断消息事件是系统事件，点赞连接跳转事件
            if (listBean.getFtype() != 5) {
//                    如果是非系统事件，就隐藏vip
                holder.ivVipMsgnotify.setVisibility(View.GONE);
                Glide.with(BaseApplication.getContext())
                        .load(listBean.getFfromIcon())
                        .into(holder.ivPotriatMsgNotifyItem);
//                    点击头像，跳转个人页面
                holder.ivPotriatMsgNotifyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PersonalMessageActivity.class);
                        intent.putExtra("huid", (long) listBean.getFfromUid());
                        intent.putExtra("imgUrl", listBean.getFfromIcon());
                        intent.putExtra("name", listBean.getFtitle());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.ivPotriatMsgNotifyItem.setOnClickListener(null);
                holder.ivPotriatMsgNotifyItem.setClickable(false);
                holder.ivVipMsgnotify.setVisibility(View.VISIBLE);
                Glide.with(BaseApplication.getContext())
                        .load(R.mipmap.msg_notify_icon)
                        .into(holder.ivPotriatMsgNotifyItem);
            }
//                    显示对应的昵称
            holder.tvNameMsgNotifyItem.setText(listBean.getFtitle());
            // Types 1, 3, 4 and 5 show the content text and hide the like icon, and type 2 shows
            // only the like icon. Any other type leaves both views as the recycled row had them.
            if (listBean.getFtype() == 1 || listBean.getFtype() == 3 || listBean.getFtype() == 4 || listBean.getFtype() == 5) {
                LogUtil.e("tag26", "MsgNotifyAdapter CONTENT = " + listBean.getFcontent());
                holder.tvCommentMsgNotifyItem.setText("" + listBean.getFcontent());
                holder.tvCommentMsgNotifyItem.setVisibility(View.VISIBLE);
                holder.ivLikeMsgNotifyItem.setVisibility(View.GONE);
            } else if (listBean.getFtype() == 2) {
                holder.tvCommentMsgNotifyItem.setVisibility(View.GONE);
                holder.ivLikeMsgNotifyItem.setVisibility(View.VISIBLE);
            }
            //                    设置时间戳
            holder.tvTimeMsgNotifyItem.setText(TimeUtils.stampToDate_mdhm(listBean.getFctime() * 1000L + ""));
            //                    设置视频缩略图
            Glide.with(BaseApplication.getContext())
                    .load(listBean.getPreimg())
                    .into(holder.ivVideoMsgNotifyItem);
            // An fimgtype of 1 shows the video mark over the preview image; any other value hides
            // it.
            LogUtil.e("tag21", "type = " + listBean.getFimgtype());
            if (listBean.getFimgtype() != 1) {
                holder.ivVideoFlag.setVisibility(View.GONE);
            } else {
                holder.ivVideoFlag.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Wraps the row's show id in a one-item list and starts VideoDetailActivity at index 0 of that
     * list with come_from 101. The list is a LinkedList, which is Serializable, as the cast needs.
     */
    public void gotoBabyshow(int currentPosition) {
        Intent intent = new Intent(mContext, VideoDetailActivity.class);
        List<BabyShowData.ListBean> lists = new LinkedList<>();
        BabyShowData.ListBean listBean = new BabyShowData.ListBean();
        listBean.setShowId(mDatas.getList().get(currentPosition).getFshowId());
        lists.add(listBean);
        intent.putExtra("listobj", (Serializable) lists);
        intent.putExtra("babyshowIndex", 0);
        intent.putExtra("come_from", 101);
        mContext.startActivity(intent);
    }
}
