/*
 * Adapts a message index for a refreshable list, with at most one extra "video notice" row added.
 * The constructor picks that row's slot once, from message times. Item count, binding and clicks
 * all map adapter positions to list indices by skipping the slot. Rows are drawn in one of three
 * styles by type: space activity (1), notice (3) or any other. A click opens a screen chosen by
 * type and hides the row's count badge. removeItem keeps the slot in line when entries above it
 * are removed.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.exoplayer2.util.ColorParser;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.MsgNotifyActivity;
import com.dorronex.cloudtree.activities.Mymessage;
import com.dorronex.cloudtree.activities.WebActivity;
import com.dorronex.cloudtree.model.MessageIndex;
import com.dorronex.cloudtree.model.VideoMsgIndex;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.view.GlideRoundTransform;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

public class MessageIndexAdapter extends BaseRecyclerAdapter<MessageIndexAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Set once per adapter, from the first parent passed to onCreateViewHolder.
     */
    private Context mContext;
    private double mScale = 1;
    private MessageIndex mMessageIndex = new MessageIndex();

    private AlertDialog.Builder builder;
    private AlertDialog mShowDlg;
    /**
     * Slot of the video notice row; 100000 is the value the constructor and removeItem test for
     * "slot not assigned".
     */
    private int videoMsgIndexPos = 100000;
    private final String TAG = "MessageIndexAdapter";

    // 视频通知
    private final VideoMsgIndex mVideoMsgIndex;

    /**
     * Built once and shared by every Glide load, so images are not given a new rounding transform
     * per bind.
     */
    private final GlideRoundTransform mTransform;

    /**
     * A header is accepted only when a RecyclerView is given. It is first detached from any
     * current parent, since a view can have only one parent, and a full refresh then shows it.
     */
    @Override
    public void setHeaderView(View headerView, RecyclerView rv) {
        if (rv != null) {
            Utils.removeViewFromParent(headerView);
            customHeaderView = headerView;
            notifyDataSetChanged();
        }
    }

    /**
     * The video notice is placed before the first entry whose time is at or before the notice's
     * fctime. With times [500, 300, 100] and fctime 350, the scan stops at i=1, so adapter
     * position 0 shows list[0], 1 the notice, 2 list[1] and 3 list[2]. If every time is later, the
     * slot is the list size (the end). With no list but a notice, the slot is 0. With no notice it
     * stays 100000.
     */
    public MessageIndexAdapter(MessageIndex list, VideoMsgIndex videoList) {
        LogUtil.e("tag21", "MessageIndexAdapter");
        mMessageIndex = list;
        mVideoMsgIndex = videoList;

        if (mMessageIndex != null && mMessageIndex.getList() != null) {
            if (mVideoMsgIndex != null
                    && mVideoMsgIndex.getIndex() != null
                    && mVideoMsgIndex.getIndex().getLastMessage() != null) {
                for (int i = 0; i < mMessageIndex.getList().size(); i++) {
                    if (mMessageIndex.getList().get(i).getTime()
                            <= mVideoMsgIndex.getIndex().getLastMessage().getFctime()) {
                        videoMsgIndexPos = i;
                        break;
                    }
                }

                // 在列表末尾
                if (videoMsgIndexPos == 100000) {
                    videoMsgIndexPos = mMessageIndex.getList().size();
                }
            }
        } else if (mVideoMsgIndex != null && mVideoMsgIndex.getIndex() != null
                && mVideoMsgIndex.getIndex().getLastMessage() != null) {
            videoMsgIndexPos = 0;
        }

        mScale = AppConst.SCREEN_HEIGHT / 133;

        LogUtil.e("tag21", "MessageIndexAdapter videoMsgIndexPos = " + videoMsgIndexPos);

        // Passes the application context and the value 5 to the rounding transform.
        mTransform = new GlideRoundTransform(BaseApplication.getContext(), 5);
    }

    /**
     * Counts list entries plus one for the video notice when its last message exists. A 3-entry
     * list with a notice gives 4; no list but a notice gives 1; neither gives 0.
     */
    @Override
    public int getAdapterItemCount() {

        if (mMessageIndex == null || mMessageIndex.getList() == null) {
            if (mVideoMsgIndex != null && mVideoMsgIndex.getIndex() != null
                    && mVideoMsgIndex.getIndex().getLastMessage() != null) {
                return 1;
            }
            return 0;
        }

        if (mVideoMsgIndex != null
                && mVideoMsgIndex.getIndex() != null
                && mVideoMsgIndex.getIndex().getLastMessage() != null) {
            return mMessageIndex.getList().size() + 1;
        }
        return mMessageIndex.getList().size();
    }

    /**
     * Holds the row views. Views for non-item rows (via getViewHolder, isItem false) are only
     * auto-sized, and every field stays null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_item_messageindex;
        public TextView tv_item_top_messageindex, tv_item_bottom_messageindex, tv_item_time_messageindex;
        public AutoLinearLayout rl_item_messageindex;
        public ImageView iv_vip_messageindex;
        public TextView tv_item_msgcount;
        public AutoRelativeLayout rl_item_msgcount;
        public AutoRelativeLayout rootView;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            if (isItem) {
                rl_item_messageindex = itemView.findViewById(R.id.rl_item_messageindex);
                iv_item_messageindex = itemView.findViewById(R.id.iv_item_messageindex);
                tv_item_bottom_messageindex = itemView.findViewById(R.id.tv_item_bottom_messageindex);
                tv_item_top_messageindex = itemView.findViewById(R.id.tv_item_name_award);
                tv_item_time_messageindex = itemView.findViewById(R.id.tv_item_time_messageindex);
                iv_vip_messageindex = itemView.findViewById(R.id.iv_vip_messageindex);
                tv_item_msgcount = itemView.findViewById(R.id.tv_item_msgcount);
                rl_item_msgcount = itemView.findViewById(R.id.rl_item_msgcount);
                rootView = (AutoRelativeLayout) itemView.findViewById(R.id.root_item_messageindex);
            }
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    /**
     * The first parent's context is kept and later used to start activities from click handlers.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.item_messageindex, parent, false);
        ViewHolder holder = new ViewHolder(view, true);

        return holder;
    }

    /**
     * Only item rows are bound. A position before the slot indexes the list directly, and one
     * after it is shifted back by one. With the slot at 1, position 3 reads list[2].
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, boolean isItem) {
        if (isItem) {
            int type = 1;

            MessageIndex.ListBean listBean = null;

            // 视频通知位置不变，其余的根据位角处理
            if (position != videoMsgIndexPos) {
                if (position < videoMsgIndexPos) {
                    listBean = mMessageIndex.getList().get(position);
                } else {
                    listBean = mMessageIndex.getList().get(position - 1);
                }
                // The placeholder is set before the type-specific load, so a recycled holder whose
                // new row has no icon does not keep the previous row's image.
                holder.iv_item_messageindex.setImageResource(R.mipmap.picture_babyhead_rect);
                type = listBean.getType();
            } else {
                type = mVideoMsgIndex.getIndex().getType();
            }

            // Space activity row: loads the space icon or, if it is empty, a default cover, each
            // center-cropped then rounded.
            if (type == 1) {
                holder.iv_vip_messageindex.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(listBean.getSpaceIcon())) {
                    Glide.with(BaseApplication.getContext())
                            .load(listBean.getSpaceIcon())
                            .transform(
                                    new BitmapTransformation[] {
                                            new CenterCrop(BaseApplication.getContext()),
                                            mTransform
                                    })
                            .into(holder.iv_item_messageindex);
                } else {
                    LogUtil.d("tag21", "default");
                    Glide.with(BaseApplication.getContext())
                            .load(R.mipmap.ic_space_cover_hasimg)
                            .transform(
                                    new BitmapTransformation[] {
                                            new CenterCrop(BaseApplication.getContext()),
                                        mTransform
                                    })
                            .into(holder.iv_item_messageindex);
                }
                holder.tv_item_top_messageindex.setText(listBean.getSpacenName() + "的动态");
                holder.tv_item_top_messageindex.setTextColor(
                        ColorParser.parseCssColor("#111111"));
                // Time and summary are cleared first because they are filled only when a last
                // message exists; otherwise a recycled row would show stale text.
                holder.tv_item_time_messageindex.setText("");
                holder.tv_item_bottom_messageindex.setText("");
                if (listBean.getLastMessage() != null) {
                    holder.tv_item_time_messageindex.setText(listBean.getLastMessage().getCtime());
                    // ftype 1 reads as a photo comment and 2 as a photo like; any other ftype
                    // leaves the summary blank.
                    if (listBean.getLastMessage().getFtype() == 1) {
                        holder.tv_item_bottom_messageindex.setText(
                                listBean.getLastMessage().getFtitle() + " 评论了你的照片");
                    } else if (listBean.getLastMessage().getFtype() == 2) {
                        holder.tv_item_bottom_messageindex.setText(
                                listBean.getLastMessage().getFtitle() + " 赞了你的照片");
                    }
                }
                //是否加红点
                holder.rl_item_messageindex.setTag(listBean.getCount() > 0);

                // The badge shows for any non-zero count and hides only at exactly zero.
                if (listBean.getCount() != 0) {
                    holder.rl_item_msgcount.setVisibility(View.VISIBLE);
                    holder.tv_item_msgcount.setText("" + listBean.getCount());
                } else {
                    holder.rl_item_msgcount.setVisibility(View.GONE);
                }
            } else if (type == 3) {
                holder.iv_vip_messageindex.setVisibility(View.GONE);

                Glide.with(BaseApplication.getContext())
                        .load(R.mipmap.msg_news_icon)
                        .transform(
                                new BitmapTransformation[] {
                                        new CenterCrop(BaseApplication.getContext()),
                                        mTransform
                                })
                        .into(holder.iv_item_messageindex);
                holder.tv_item_top_messageindex.setText("通知");
                holder.tv_item_top_messageindex.setTextColor(ColorParser.parseCssColor("#ff9800"));
                holder.tv_item_time_messageindex.setText(
                        mVideoMsgIndex.getIndex().getLastMessage().getCtime());
                // ftype 1 and 4 show who acted plus the content, 2 and 3 only who acted, and 5 and
                // 6 only the content.
                if (mVideoMsgIndex.getIndex().getLastMessage().getFtype() == 1) {
                    holder.tv_item_bottom_messageindex.setText(
                            mVideoMsgIndex.getIndex().getLastMessage().getFtitle() + " 评论了你: " + mVideoMsgIndex.getIndex().getLastMessage().getFcontent());
                } else if (mVideoMsgIndex.getIndex().getLastMessage().getFtype() == 2) {
                    holder.tv_item_bottom_messageindex.setText(
                            mVideoMsgIndex.getIndex().getLastMessage().getFtitle() + " 赞了你的视频");
                } else if (mVideoMsgIndex.getIndex().getLastMessage().getFtype() == 3) {
                    holder.tv_item_bottom_messageindex.setText(
                            mVideoMsgIndex.getIndex().getLastMessage().getFtitle() + " 投了你一票");
                } else if (mVideoMsgIndex.getIndex().getLastMessage().getFtype() == 4) {
                    holder.tv_item_bottom_messageindex.setText(
                            mVideoMsgIndex.getIndex().getLastMessage().getFtitle() + " 回复了你: " + mVideoMsgIndex.getIndex().getLastMessage().getFcontent());
                } else if (mVideoMsgIndex.getIndex().getLastMessage().getFtype() == 5) {
                    holder.tv_item_bottom_messageindex.setText(
                            mVideoMsgIndex.getIndex().getLastMessage().getFcontent());
                } else if (mVideoMsgIndex.getIndex().getLastMessage().getFtype() == 6) {
                    holder.tv_item_bottom_messageindex.setText(
                            mVideoMsgIndex.getIndex().getLastMessage().getFcontent());
                }

                if (mVideoMsgIndex.getIndex().getCount() != 0) {
                    holder.rl_item_msgcount.setVisibility(View.VISIBLE);
                    holder.tv_item_msgcount.setText("" + mVideoMsgIndex.getIndex().getCount());
                } else {
                    holder.rl_item_msgcount.setVisibility(View.GONE);
                }
            } else {
                // Any other type: the marker icon is shown, and the remote icon is loaded only
                // when non-empty; otherwise the placeholder set above stays.
                holder.iv_vip_messageindex.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(listBean.getIcon())) {
                    Glide.with(BaseApplication.getContext())
                            .load(listBean.getIcon())
                            .transform(
                                    new BitmapTransformation[] {
                                            new CenterCrop(BaseApplication.getContext()),
                                            mTransform
                                    })
                            .into(holder.iv_item_messageindex);
                }

                holder.tv_item_top_messageindex.setText(listBean.getSpacenName());
                holder.tv_item_top_messageindex.setTextColor(ColorParser.parseCssColor("#ff9800"));
                        holder.tv_item_time_messageindex.setText(listBean.getCtime());
                holder.tv_item_bottom_messageindex.setText(listBean.getContent());
                //是否加红点
                holder.rl_item_messageindex.setTag(listBean.getCount() > 0);

                if (listBean.getCount() != 0) {
                    holder.rl_item_msgcount.setVisibility(View.VISIBLE);
                    holder.tv_item_msgcount.setText("" + listBean.getCount());
                } else {
                    holder.rl_item_msgcount.setVisibility(View.GONE);
                }
            }

            // Effectively final copy so the anonymous listener can capture it; it is null for the
            // video notice row.
            MessageIndex.ListBean finalListBean3 = listBean;

            //点击事件
            holder.rl_item_messageindex.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The bind-time position only tells whether this is the notice row.
                            // The list index comes from getAdapterPosition so it follows later
                            // moves. With the slot at 2, adapter position 4 maps to list[3].
                            if (position != videoMsgIndexPos) {
                                //值为true的时候，有新消息，跳转后要清理消息红点。
                                boolean hasnew =(boolean)v.getTag();
                                int position1 = holder.getAdapterPosition();
                                if (position1 > videoMsgIndexPos) {
                                    position1--;
                                }

                                // Type 1 opens the space message screen keyed by spaceId. Type 2
                                // opens a web page using the entry's icon, name and URL. Other
                                // types open nothing, but the badge is still hidden.
                                if (mMessageIndex.getList().get(position1).getType() == 1) {
                                    long spaceId = mMessageIndex.getList().get(position1).getSpaceId();
                                    Intent intent = new Intent(mContext, Mymessage.class);
                                    intent.putExtra("spaceId", spaceId);
                                    intent.putExtra("hasNews", hasnew);
                                    intent.putExtra("spaceName", finalListBean3.getSpacenName());
                                    mContext.startActivity(intent);

                                } else if (mMessageIndex.getList().get(position1).getType() == 2) {
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    intent.putExtra(
                                            "iconUrl",
                                            mMessageIndex.getList().get(position1).getIcon());
                                    intent.putExtra(
                                            "title",
                                            mMessageIndex.getList().get(position1).getSpacenName());
                                    intent.putExtra(
                                            "webUrl",
                                            mMessageIndex.getList().get(position1).getUrl());
                                    intent.putExtra("hasNews", hasnew);
                                    mContext.startActivity(intent);
                                }
                                // Only the badge view is hidden; the entry's count is unchanged,
                                // so rebinding this row shows the badge again.
                                holder.rl_item_msgcount.setVisibility(View.GONE);
                            } else {
                                mContext.startActivity(new Intent(mContext, MsgNotifyActivity.class));
                                holder.rl_item_msgcount.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * position is a list index, not an adapter position. List.remove throws for an index out of
     * range. When the removed entry lies above the slot, the slot moves up one so the notice keeps
     * its neighbours: slot 3 with index 1 removed becomes 2. With no list, nothing happens.
     */
    public void removeItem(int position) {
        if (mMessageIndex != null && mMessageIndex.getList() != null) {
            mMessageIndex.getList().remove(position);
            if (videoMsgIndexPos != 100000 && position < videoMsgIndexPos) {
                videoMsgIndexPos--;
            }
            // A full refresh rebinds every row, so each listener captures its new position and the
            // moved slot.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
