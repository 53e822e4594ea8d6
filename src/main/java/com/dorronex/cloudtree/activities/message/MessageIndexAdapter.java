package com.dorronex.cloudtree.activities.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.exoplayer2.util.ColorParser;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.MsgNotifyActivity;
import com.dorronex.cloudtree.activities.WebActivity;
import com.dorronex.cloudtree.model.MessageIndex;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.view.GlideRoundTransform;
import com.dorronex.cloudtree.view.itemRemove.MsgViewHolder;

/**
 * Binds the message index rows: one row per list entry, styled by its type (1, 3, 4, or any other
 * value, which includes 2).
 */
public class MessageIndexAdapter extends BaseRecyclerAdapter<MsgViewHolder> {

    private MessageIndex mMessageIndex;
    private double mScale = 1;

    private final String TAG = "MessageIndexAdapter";
    private Context mContext;
    private final GlideRoundTransform mTransform;

    public MessageIndexAdapter(MessageIndex messageIndex, Context context) {
        mMessageIndex = new MessageIndex();
        mMessageIndex = messageIndex;
        // Never read in this class.
        mScale = AppConst.SCREEN_HEIGHT / 133;
        mContext = context;
        mTransform = new GlideRoundTransform(mContext,5);
    }

    @Override
    public void setHeaderView(View headerView, RecyclerView recyclerView) {
        // Android lets a view have only one parent, so the header is detached from any old parent
        // before it is kept. Nothing happens when recyclerView is null.
        if (null != recyclerView) {
            Utils.removeViewFromParent(headerView);
            this.customHeaderView = headerView;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null index or a null list counts as zero rows.
        return (mMessageIndex != null && mMessageIndex.getList() != null)
                ? mMessageIndex.getList().size() : 0;
    }

    @Override
    public MsgViewHolder getViewHolder(View view) {
        // Holders made here carry false, and onBindViewHolder skips them. Only holders from
        // onCreateViewHolder are bound.
        return new MsgViewHolder(view, false);
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Falls back to the parent's context when none was given. goOther also starts activities
        // with this context.
        if (mContext == null)
            mContext = parent.getContext();

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_messageindex, parent, false);

         MsgViewHolder viewHolder = new MsgViewHolder(view, true);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position, boolean isItem) {
        if (isItem){
            // position indexes the list directly and must be within getAdapterItemCount().
            MessageIndex.ListBean listBean = mMessageIndex.getList().get(position);
            int type = listBean.getType();
            setRemoveItem(type, holder);
            if (type == 1) {
                setComDelAndCancle(holder, listBean);
                holder.iv_vip_messageindex.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(listBean.getIcon())){
                    // Loads use the application context, so they are not tied to the hosting
                    // activity's lifecycle.
                    Glide.with(BaseApplication.getContext())
                            .load(listBean.getIcon())
                            .transform(new CenterCrop(BaseApplication.getContext()), mTransform)
                            .into(holder.iv_item_messageindex);
                }else {
                    LogUtil.d("tag21", "default");
                    Glide.with(BaseApplication.getContext())
                            .load(R.mipmap.ic_space_cover_hasimg)
                            .transform(new CenterCrop(BaseApplication.getContext()), mTransform)
                            .into(holder.iv_item_messageindex);
                }


                holder.tv_item_top_messageindex.setText(listBean.getName() + "的动态");
                holder.tv_item_top_messageindex.setTextColor(ColorParser.parseCssColor("#111111"));
                holder.tv_item_time_messageindex.setText("");
                holder.tv_item_bottom_messageindex.setText("");
                if (null != listBean.getLastMessage()){
                    holder.tv_item_time_messageindex.setText(listBean.getLastMessage().getCtime());
                    setBottomText(holder, listBean);
                }
                // The tag holds whether unread messages exist. goOther casts it to boolean for
                // types other than 3 and 4, so every such branch must set it.
                holder.ll_item_root.setTag(listBean.getCount() > 0 ? true : false);
            } else if (type == 3) {
                setComDelAndCancle(holder, listBean);
                holder.iv_vip_messageindex.setVisibility(View.GONE);
                Glide.with(BaseApplication.getContext())
                        .load(R.mipmap.msg_news_icon)
                        .transform(new CenterCrop(BaseApplication.getContext()), mTransform)
                        .into(holder.iv_item_messageindex);
                holder.tv_item_top_messageindex.setText("通知");
                holder.tv_item_top_messageindex.setTextColor(ColorParser.parseCssColor("#ff9800"));
                // Type 3 reads the last message without a null check.
                holder.tv_item_time_messageindex.setText(listBean.getLastMessage().getCtime());
                setBottomText(holder, listBean);
            } else if (type == 4) {
                LogUtil.e("tag21", "MessageIndexAdapter type = "+4);
                setComDelAndCancle(holder, listBean);
                holder.iv_vip_messageindex.setVisibility(View.VISIBLE);
                Glide.with(BaseApplication.getContext())
                        .load(R.mipmap.msg_parent_icon)
                        .transform(new CenterCrop(BaseApplication.getContext()), mTransform)
                        .into(holder.iv_item_messageindex);
                holder.tv_item_top_messageindex.setText(listBean.getName());
                holder.tv_item_top_messageindex.setTextColor(ColorParser.parseCssColor("#ff9800"));
                holder.tv_item_time_messageindex.setText(listBean.getCtime());
                setBottomText(holder, listBean);
                holder.ll_item_root.setTag(listBean.getCount() > 0 ? true : false);
            } else {
                setComDelAndCancle(holder, listBean);
                holder.iv_vip_messageindex.setVisibility(View.VISIBLE);
                // An empty icon loads nothing, so the recycled row's image stays.
                if (!TextUtils.isEmpty(listBean.getIcon())){
                    Glide.with(BaseApplication.getContext())
                            .load(listBean.getIcon())
                            .transform(new CenterCrop(BaseApplication.getContext()), mTransform)
                            .into(holder.iv_item_messageindex);
                }
                holder.tv_item_top_messageindex.setText(listBean.getName());
                holder.tv_item_top_messageindex.setTextColor(ColorParser.parseCssColor("#ff9800"));
                holder.tv_item_time_messageindex.setText(listBean.getCtime());
                setBottomText(holder, listBean);
                holder.ll_item_root.setTag(listBean.getCount() > 0 ? true : false);
            }
        }
    }
    /**
     * Builds the preview line. Types other than 1 to 4 set nothing and keep the recycled text.
     */
    public void setBottomText(MsgViewHolder holder, MessageIndex.ListBean listBean) {
        switch (listBean.getType()) {
            case 1:
                LogUtil.e("tag21", "getFtype = " + listBean.getLastMessage().getFtype());
                if (listBean.getLastMessage().getFtype() == 1) {
                    holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getLastMessage().getFtitle() + " 评论了你");
                } else if (listBean.getLastMessage().getFtype() == 2) {
                    holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getLastMessage().getFtitle() + " 给你点了赞");
                } else if (listBean.getLastMessage().getFtype() == 3) {
                    holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getLastMessage().getFtitle() + " 回复了你");
                } else {
                    holder.tv_item_bottom_messageindex.setText("暂时没有新消息");
                }
                break;
            case 2:
                holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getContent());
                break;
            case 4:
                holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getContent());
                break;
            case 3:
                int ftype1 = listBean.getLastMessage().getFtype();

                // fgroup 0 has six ftype wordings. Any other fgroup has only "liked" (ftype 2) and
                // "replied" (all other ftypes).
                if (listBean.getLastMessage().getFgroup() == 0) {
                    if (ftype1 == 1) {
                        holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getLastMessage().getFtitle() + " 评论了你的视频");
                    } else if (listBean.getLastMessage().getFtype() == 2) {
                        holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getLastMessage().getFtitle() + " 赞了你的视频");
                    } else if (ftype1 == 3) {
                        holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getLastMessage().getFtitle() + " 投了你一票");
                    } else if (ftype1 == 4) {
                        holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getLastMessage().getFtitle() + " 回复了你");
                    } else if (ftype1 == 5) {
                        String join = getcancleAdd(listBean) + listBean.getLastMessage().getFcontent();
                        // String concatenation never yields null, so the fallback shows only when
                        // both the prefix and the content are empty.
                        holder.tv_item_bottom_messageindex.setText(TextUtils.isEmpty(join) ? "暂时没有新消息" : join);
                    } else if (ftype1 == 6) {
                        String join = getcancleAdd(listBean) + listBean.getLastMessage().getFcontent();
                        holder.tv_item_bottom_messageindex.setText(TextUtils.isEmpty(join) ? "暂时没有新消息" : join);
                    } else {
                        holder.tv_item_bottom_messageindex.setText("暂时没有新消息");
                    }
                } else {
                    if (ftype1 == 2) {
                        holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getLastMessage().getFtitle() + " 给你点了赞");
                    } else {
                        holder.tv_item_bottom_messageindex.setText(getcancleAdd(listBean) + listBean.getLastMessage().getFtitle() + " 回复了你");
                    }
                }
                break;
        }
    }

    /**
     * The count is written into the text only when the row is muted and count > 0, because the
     * number badge is hidden then. For example, quiet 1 and count 5 give "[5条]". quiet 0 gives "".
     */
    private String getcancleAdd(MessageIndex.ListBean listBean) {
        if (listBean.getQuiet() == 0 || listBean.getCount() <= 0){
            return "";
        }

        return "[" + listBean.getCount() + "条]";
    }

    private void setComDelAndCancle(MsgViewHolder holder, MessageIndex.ListBean listBean) {
        //0为收到通知，1为取消通知
        if (listBean.getQuiet() == 0) {
            holder.tv_item_cancle.setText("取消通知");
        } else {
            holder.tv_item_cancle.setText("恢复通知");
        }
        // The red dot replaces the number badge for muted rows that have unread messages.
        holder.iv_redtip_messageindex.setVisibility(listBean.getQuiet() == 1 && listBean.getCount() > 0 ? View.VISIBLE : View.GONE);

        holder.iv_item_shield.setVisibility(listBean.getQuiet() == 1 ? View.VISIBLE : View.GONE);

        // The count is capped for display: 150 shows "99+", 42 shows "42".
        if (listBean.getCount() > 99) {
            holder.tv_item_msgcount.setText("99+");
        } else {
            holder.tv_item_msgcount.setText(listBean.getCount() + "");
        }

        if (listBean.getQuiet() == 0) {
            // Any nonzero count, including a negative one, shows the badge for unmuted rows.
            if (listBean.getCount() != 0) {
                holder.rl_item_msgcount.setVisibility(View.VISIBLE);
            } else {
                holder.rl_item_msgcount.setVisibility(View.GONE);
            }
        } else {
            holder.rl_item_msgcount.setVisibility(View.GONE);
        }

    }

    /**
     * Same view rules as setComDelAndCancle, with cancleState standing in for quiet == 1. The
     * badge text itself is left unchanged.
     */
    public void setCancle(boolean cancleState, int position, MsgViewHolder holder) {
        holder.tv_item_cancle.setText(cancleState ? "恢复通知" : "取消通知");
        holder.iv_redtip_messageindex.setVisibility(cancleState && mMessageIndex.getList().get(position).getCount() > 0 ? View.VISIBLE : View.GONE);
        holder.iv_item_shield.setVisibility(cancleState ? View.VISIBLE : View.GONE);

        holder.rl_item_msgcount.setVisibility(cancleState || mMessageIndex.getList().get(position).getCount() <= 0 ? View.GONE : View.VISIBLE);

        //刷新底部栏，是否需要显示数量啥的
        setBottomText(holder, mMessageIndex.getList().get(position));
    }


    private void setRemoveItem(int type, MsgViewHolder holder) {
        // Only types 1 and 2 offer delete.
        if (type == 1 || type == 2) {
            holder.tv_item_del.setVisibility(View.VISIBLE);
        } else {
            holder.tv_item_del.setVisibility(View.GONE);
        }

    }




    /**
     * Opens the screen for the row's type and hides its badge. The bean's count is not changed, so
     * the next bind shows the badge again.
     */
    public void goOther(final int position, final MsgViewHolder holder, View view) {
        final MessageIndex.ListBean finalListBean = mMessageIndex.getList().get(position);
        final int type = mMessageIndex.getList().get(position).getType();
        LogUtil.e("tag21","type = "+type);
        if (type == 4){
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("webUrl",mMessageIndex.getList().get(position).getUrl());
            intent.putExtra("title","亲子课堂");
            intent.putExtra("iconUrl",mMessageIndex.getList().get(position).getIcon());
            LogUtil.e("tag21","webUrl = "+mMessageIndex.getList().get(position).getUrl());
            holder.rl_item_msgcount.setVisibility(View.GONE);
            mContext.startActivity(intent);
        }else if(type == 3){
                Intent intent = new Intent(mContext, MsgNotifyActivity.class);
                intent.putExtra("iconUrl",mMessageIndex.getList().get(position).getIcon());
                intent.putExtra("lastTm",mMessageIndex.getList().get(position).getLastTm());
                intent.putExtra("channelId",mMessageIndex.getList().get(position).getChannelId());
                intent.putExtra("type",mMessageIndex.getList().get(position).getType());
                mContext.startActivity(intent);
                holder.rl_item_msgcount.setVisibility(View.GONE);
            }else{
            // view must be the row tagged in onBindViewHolder. For types other than 1 to 4, this
            // cast still runs, but no activity starts.
            final boolean hasnew = (boolean) view.getTag();
            if (type == 1){
                long spaceId = mMessageIndex.getList().get(position).getSpaceId();

                Intent intent = new Intent(mContext, MyMessageActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("spaceId",spaceId);
                intent.putExtra("hasNews",hasnew);
                intent.putExtra("spaceName",finalListBean.getName());
                intent.putExtra("lastTm",mMessageIndex.getList().get(position).getLastTm());
                mContext.startActivity(intent);
            }else if (type == 2){
                Intent intent = new Intent(mContext, YunYingActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("iconUrl",mMessageIndex.getList().get(position).getIcon());
                intent.putExtra("id",mMessageIndex.getList().get(position).getChannelId());
                intent.putExtra("title",mMessageIndex.getList().get(position).getName());
                intent.putExtra("lastTm",mMessageIndex.getList().get(position).getLastTm());
                mContext.startActivity(intent);
            }
            holder.rl_item_msgcount.setVisibility(View.GONE);
        }

    }

    /**
     * Rebinds every row. position must be in range, or List.remove throws.
     */
    public void removeItem(int position) {
        if (mMessageIndex != null && mMessageIndex.getList() != null) {
            mMessageIndex.getList().remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the given object, not a copy. null leaves zero rows.
     */
    public void refresh(MessageIndex messageIndex) {
        mMessageIndex = messageIndex;
        notifyDataSetChanged();
    }

}
