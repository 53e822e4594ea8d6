/*
 * Shows message items in a RecyclerView, adds one footer row after them, picks a layout for each
 * item and opens a web page when an item is tapped. getItemCount reserves one slot past the data.
 * getItemViewType maps that slot to the footer and each data item to picture card, plain text or
 * linked text. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from
 * the shared list. Picture cards open YunyingWebActivity through onClick, using the position
 * stored in the view's tag; linked text opens WebActivity from a span that setSuperLink builds.
 */
package com.dorronex.cloudtree.activities.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.WebActivity;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.TimeUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class YunYingAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final int TYPE_PICCARD = 1;//图片卡片
    private static final int TYPE_TEXT = 2;//文字
    private static final int TYPE_TEXTLINK = 3;//文字带链接
    private static final int TYPE_FOOT = 4;//底部
    private Context mContext;
    /**
     * The list is held by reference, not copied, so the caller's later changes show up on the next
     * bind, as long as the caller notifies the adapter.
     */
    private List<YunYingBean.ListBean> mData;
    /**
     * Passed unchanged as the iconUrl extra to whichever web screen is opened.
     */
    private String iconUrl;

    public YunYingAdapter(Context mContexg, List<YunYingBean.ListBean> dataList, String iconUrl) {
        this.mContext = mContexg;
        this.mData = dataList;
        this.iconUrl = iconUrl;
    }

    @Override
    public int getItemViewType(int position) {
        // Given getItemCount, only position == mData.size() reaches here. With 3 items, for
        // example, position 3 is the footer.
        if (position >= mData.size()) {
            return TYPE_FOOT;
        }
        // Type 1 always means picture card, whatever its url. Any other type is plain text when
        // url is null or empty and linked text otherwise, so type 2 with url "" gives TYPE_TEXT.
        return mData.get(position).getType() == 1 ? TYPE_PICCARD : TextUtils.isEmpty(mData.get(position).getUrl()) ? TYPE_TEXT : TYPE_TEXTLINK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Both text types share one layout and one holder and differ only in what setSuperLink
        // does at bind time. The default branch is never reached, because getItemViewType returns
        // only the four constants.
        switch (viewType) {
            case TYPE_PICCARD:
                //图片卡片
                view = LayoutInflater.from(mContext).inflate(R.layout.item_yunyingpiccard, parent, false);
                holder = new PicCardViewHolder(view);
                break;
            case TYPE_TEXT:
                //纯文字
                view = LayoutInflater.from(mContext).inflate(R.layout.item_yunyingpictext, parent, false);
                holder = new TextViewHolder(view);
                break;
            case TYPE_TEXTLINK:
                //文字带链接
                view = LayoutInflater.from(mContext).inflate(R.layout.item_yunyingpictext, parent, false);
                holder = new TextViewHolder(view);
                break;
            case TYPE_FOOT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_foot_yuying, parent, false);
                holder = new FootViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PICCARD) {
            PicCardViewHolder picCardViewHolder = (PicCardViewHolder) holder;
            Glide.with(BaseApplication.getContext()).load(mData.get(position).getImage()).into(picCardViewHolder.mIvContentItemYunyingpiccard);
            //内容
            picCardViewHolder.mTvContentItemYunyingpiccard.setText(mData.get(position).getDesc());
            //标题
            picCardViewHolder.mTvTitleItemYunyingpiccard.setText(mData.get(position).getTitle());
            //年月时分
            picCardViewHolder.mTvTimecuoItemYunyingpiccard.setText(TimeUtils.stampToDate_ymdhm(mData.get(position).getFctime() * 1000 + ""));
            //月日
            picCardViewHolder.mTvTimeItemYunyingpiccard.setText(TimeUtils.stampToDate_md(mData.get(position).getFctime() * 1000 + ""));
            // The tag keeps the position from bind time. onClick reads it back to pick the item,
            // so it stays correct only if rows are rebound after the list changes.
            picCardViewHolder.mLlDetailItemYunyingpiccard.setTag(position);
            picCardViewHolder.mLlDetailItemYunyingpiccard.setOnClickListener(this);
        } else if (getItemViewType(position) == TYPE_TEXT || getItemViewType(position) == TYPE_TEXTLINK) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.mTvTimecuoItemYunyingpiccard.setText(TimeUtils.stampToDate_ymdhm(mData.get(position).getFctime() * 1000 + ""));
            Glide.with(BaseApplication.getContext()).load(mData.get(position).getSendAvatar()).into(textViewHolder.mIvIconItemYunyingtext);
            textViewHolder.mTvContentItemYunyingtext.setText(mData.get(position).getDesc());
            // This runs after the plain setText, so a styled version replaces the text when a link
            // is found; otherwise the plain description stays.
            setSuperLink(position, textViewHolder);//设置超链接

        }
    }

    /**
     * Replaces every occurrence of url in desc with title, then makes the first occurrence of
     * title clickable and red. Nothing changes when url is empty or absent from desc. Example:
     * desc "see ABC now", url "ABC" and title "Tips" give "see Tips now", with start 4 and the
     * span covering 4 to 8.
     */
    private void setSuperLink(final int position, TextViewHolder textViewHolder) {
        String desc1 = mData.get(position).getDesc();
        LogUtil.e("tag21", "desc1 = " + desc1);
        String url = mData.get(position).getUrl();
        final String title = mData.get(position).getTitle();
        if (!TextUtils.isEmpty(url) && desc1.contains(url)) {
            String desc = desc1.replace(url, title);
            // indexOf returns the first match, so if desc already contained the title text before
            // the url, that earlier copy is the one styled.
            final int start = desc.indexOf(title);
            LogUtil.e("tag21", "newDesc = " + desc);
            final SpannableString ss2 = new SpannableString(desc);
            //点击的内容
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("iconUrl", iconUrl);
                    intent.putExtra("title", mData.get(position).getTitle());
                    intent.putExtra("webUrl", mData.get(position).getUrl());
                    mContext.startActivity(intent);
                }
            };
            //链接的内容
            ss2.setSpan(clickableSpan, start, start + title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            //设置字体颜色
            ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start, start + title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textViewHolder.mTvContentItemYunyingtext.setText(ss2);
            //开始响应点击事件
            textViewHolder.mTvContentItemYunyingtext.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives no rows, not even the footer; an empty list gives the footer alone.
        return mData == null ? 0 : mData.size() + 1;
    }

    @Override
    public void onClick(View v) {
        // Only the picture-card detail layout registers this listener, so this is the only id
        // handled.
        switch (v.getId()) {
            case R.id.ll_detail_item_yunyingpiccard:
                Intent intent = new Intent(mContext, YunyingWebActivity.class);
                int position = (int) v.getTag();
                intent.putExtra("iconUrl", iconUrl);
                intent.putExtra("title", mData.get(position).getTitle());
                intent.putExtra("webUrl", mData.get(position).getUrl());
                // Unlike the linked-text path, this screen also receives the item's paperId, as
                // articleId.
                intent.putExtra("articleId", mData.get(position).getPaperId());
                mContext.startActivity(intent);
                break;
        }
    }

    //三种类型的
    class PicCardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_timecuo_item_yunyingpiccard)
        TextView mTvTimecuoItemYunyingpiccard;
        @BindView(R.id.tv_title_item_yunyingpiccard)
        TextView mTvTitleItemYunyingpiccard;
        @BindView(R.id.tv_time_item_yunyingpiccard)
        TextView mTvTimeItemYunyingpiccard;
        @BindView(R.id.iv_content_item_yunyingpiccard)
        ImageView mIvContentItemYunyingpiccard;
        @BindView(R.id.tv_content_item_yunyingpiccard)
        TextView mTvContentItemYunyingpiccard;
        @BindView(R.id.ll_detail_item_yunyingpiccard)
        AutoLinearLayout mLlDetailItemYunyingpiccard;

        /**
         * Each holder first scales its row with AutoUtils and then binds its annotated fields
         * through the matching binding class.
         */
        PicCardViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_timecuo_item_yunyingpiccard)
        TextView mTvTimecuoItemYunyingpiccard;
        @BindView(R.id.iv_icon_item_yunyingtext)
        ImageView mIvIconItemYunyingtext;
        @BindView(R.id.iv_vip_item_yunyingtext)
        ImageView mIvVipItemYunyingtext;
        @BindView(R.id.tv_content_item_yunyingtext)
        TextView mTvContentItemYunyingtext;
        @BindView(R.id.ll_content_item_yunyingtext)
        AutoLinearLayout mLlContentItemYunyingtext;

        TextViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_item_foot_yunying)
        View mViewItemFootKnowledge;

        FootViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }
}
