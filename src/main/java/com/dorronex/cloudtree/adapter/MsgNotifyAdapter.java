/*
 * Fills a refreshable RecyclerView with notification rows taken from a YunYingBean that the
 * adapter holds by reference and reads again on every count and bind. The base adapter calls
 * onBindViewHolder for every row, but only item rows (isItem true) are filled in. For each row,
 * ftype decides whether the avatar shows the sender's icon and opens their profile or shows a
 * fixed icon with no click. It also decides whether content text or the like icon is shown. fgroup
 * decides whether the video preview image or the paper text is shown. gotoBabyshow opens
 * VideoDetailActivity for the show id of one row.
 */
package com.dorronex.cloudtree.adapter;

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
import com.dorronex.cloudtree.activities.message.YunYingBean;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.TimeUtils;
import com.dorronex.cloudtree.view.itemRemove.NotifyViewHolder;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class MsgNotifyAdapter extends BaseRecyclerAdapter<NotifyViewHolder>{
    private Context mContext;
    private YunYingBean mDatas;
    private final String TAG = "MsgNotifyAdapter";

    public MsgNotifyAdapter(Context context,YunYingBean list){
        this.mContext = context;
        this.mDatas = list;
    }

    @Override
    public void setHeaderView(View view, RecyclerView recyclerView) {
        if (recyclerView != null) {
            Utils.removeViewFromParent(view);
            customHeaderView = view;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null or empty list both count as zero rows.
        return mDatas.getList() == null || mDatas.getList().size() <= 0 ? 0 : mDatas.getList().size();
    }

    @Override
    public NotifyViewHolder getViewHolder(View view) {
        // Holders built here pass false as the second argument, while holders from
        // onCreateViewHolder pass true.
        return new NotifyViewHolder(view, false);
    }

    @Override
    public NotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_notify, parent, false);
        NotifyViewHolder viewHolder = new NotifyViewHolder(view, true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NotifyViewHolder holder, final int position, boolean isItem) {
        if (isItem) {
            // Hidden on every bind because holders are recycled and may carry another row's state.
            holder.tv_item_cancle.setVisibility(View.GONE);
            final YunYingBean.ListBean ml = mDatas.getList().get(position);
            if (ml.getFtype() != 5) {
                holder.ivVipMsgnotify.setVisibility(View.GONE);
                Glide.with(BaseApplication.getContext()).load(ml.getFfromIcon()).into(holder.ivPotriatMsgNotifyItem);

                // The listener captures this row's bean, so a click always opens the profile of
                // the row that was last bound to the holder.
                holder.ivPotriatMsgNotifyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PersonalMessageActivity.class);
                        // The cast makes the extra a long whatever numeric type getFfromUid
                        // returns.
                        intent.putExtra("huid", (long) ml.getFfromUid());
                        intent.putExtra("imgUrl", ml.getFfromIcon());
                        intent.putExtra("name", ml.getFtitle());
                        mContext.startActivity(intent);
                    }
                });
            }else {
                //type = 5 系统消息
                holder.ivVipMsgnotify.setVisibility(View.VISIBLE);
                Glide.with(BaseApplication.getContext()).load(R.mipmap.msg_notify_icon).into(holder.ivPotriatMsgNotifyItem);
                // Removing the listener stops a recycled holder from keeping the previous row's
                // profile click. Android's setOnClickListener marks a view clickable even when
                // given null, which is why setClickable(false) must come after it.
                holder.ivPotriatMsgNotifyItem.setOnClickListener(null);
                holder.ivPotriatMsgNotifyItem.setClickable(false);
            }

            holder.tvNameMsgNotifyItem.setText(ml.getFtitle());
            // The three views are switched together so each row shows either the preview image
            // with its flag or the paper text, never a mix.
            if (ml.getFgroup() == 0) {
                //不是宝宝秀
                holder.ivVideoFlag.setVisibility(View.VISIBLE);
                holder.ivVideoMsgNotifyItem.setVisibility(View.VISIBLE);
                holder.tv_video_msg_notify_item.setVisibility(View.GONE);
            }else {
                //是宝宝秀
                holder.ivVideoFlag.setVisibility(View.GONE);
                holder.ivVideoMsgNotifyItem.setVisibility(View.GONE);
                holder.tv_video_msg_notify_item.setVisibility(View.VISIBLE);
                holder.tv_video_msg_notify_item.setText(ml.getPaper());
            }

            if (ml.getFtype() == 1
                    || ml.getFtype() == 3
                    || ml.getFtype() == 4
                    || ml.getFtype() == 5) {
                LogUtil.e("tag26","MsgNotifyAdapter CONTENT = "+ml.getFcontent());
                //1评论  3 4 回复
                holder.tvCommentMsgNotifyItem.setText(ml.getFcontent()+"");
                holder.tvCommentMsgNotifyItem.setVisibility(View.VISIBLE);
                holder.ivLikeMsgNotifyItem.setVisibility(View.GONE);
            }else if(ml.getFtype() == 2){
                holder.tvCommentMsgNotifyItem.setVisibility(View.GONE);
                holder.ivLikeMsgNotifyItem.setVisibility(View.VISIBLE);
            }
            // fctime is treated as seconds. Multiplying by 1000L forces long arithmetic, so
            // 1500000000 becomes 1500000000000 ms with no int overflow, and the result is passed
            // on as a string.
            holder.tvTimeMsgNotifyItem.setText(TimeUtils.stampToDate_mdhm(ml.getFctime() * 1000L+""));

            // Loaded for every row, including rows where the image view was just set to GONE.
            Glide.with(BaseApplication.getContext()).load(ml.getPreimg()).into(holder.ivVideoMsgNotifyItem);

        }
    }

    /**
     * Builds a one-element list whose only bean carries just the show id of the given row, so the
     * index passed is always 0.
     */
    public void gotoBabyshow(int position) {
        Intent intent = new Intent(mContext, VideoDetailActivity.class);
        com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData.ListBean babyShowBean = null;
        List<BabyShowData.ListBean> list = new LinkedList<BabyShowData.ListBean>();
            babyShowBean = new BabyShowData.ListBean();
            babyShowBean.setShowId(mDatas.getList().get(position).getFshowId());
            list.add(babyShowBean);

        // LinkedList is Serializable, so the cast selects the Serializable overload of putExtra.
        intent.putExtra("listobj", (Serializable) list);
        intent.putExtra("babyshowIndex", 0);
        intent.putExtra("come_from", 101);
        mContext.startActivity(intent);
    }

}
