/*
 * Drives a RecyclerView list of article comments: optional hot comments, a title row, then new
 * comments, all read from the shared ArticleBean in mData. The view type and data index of each
 * position come from the sizes of the hot and new lists, so getAdapterItemViewType,
 * getAdapterItemCount, onBindViewHolder and comComment must agree on that mapping. Each comment
 * row draws its replies into a nested layout, and a per-comment showCmtCount remembers across
 * rebinds how many replies are shown. Likes update the row at once and are sent to the server,
 * then rolled back when the reply code is not zero. addNewComment and comComment insert locally
 * built items and redraw the whole list, while taps and reaching the last row reach callers
 * through OnCommentClickListener.
 */
package com.dorronex.cloudtree.activities.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.PersonalMessageActivity;
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.TimeUtils;
import com.dorronex.cloudtree.util.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YYWebAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    /**
     * View type ids. getAdapterItemViewType returns -1 for any position outside them, and
     * onCreateViewHolder then returns a null holder.
     */
    private static final int TYPE_HOTCOMMENT = 1;
    private static final int TYPE_NEWTITLE = 2;
    private static final int TYPE_NEWCOMMENT = 3;
    /**
     * Backing data, read on every count, type and bind call and changed in place by addNewComment,
     * comComment and the like toggle.
     */
    private ArticleBean mData;
    private Context mContext;
    private boolean isComArt;
    private String startUrl;
    private boolean hasSetWeb = false;
    private long articleId;
    /**
     * Optional callback. Each use checks it for null, so taps and load-more do nothing until
     * setonCommentClick is called.
     */
    private OnCommentClickListener mOnCommentClick;


    public YYWebAdapter(ArticleBean data, Context context, boolean wisComArt, String startU, long aId) {
        mContext = context;
        mData = data;
        isComArt = wisComArt;
        startUrl = startU;
        articleId = aId;
    }


    @Override
    public int getAdapterItemViewType(int position) {
        // Layout: hot comments first, then the "new" title row, then new comments
        if (hasNewCom()) {
            // Example: with 2 hot and 3 new comments, positions 0 and 1 are hot, 2 is the title
            // and 3 to 5 are new.
            if (hasHotCom()) {
                if (position >= 0 && position < mData.getDetail().getHlist().size()) {
                    return TYPE_HOTCOMMENT;
                } else if (position == mData.getDetail().getHlist().size()) {
                    return TYPE_NEWTITLE;
                } else if (position > mData.getDetail().getHlist().size()) {
                    return TYPE_NEWCOMMENT;
                }
            }

            // Reached only when there are no hot comments: the title is at 0 and new comments
            // start at 1.
            if (position == 0) {
                return TYPE_NEWTITLE;
            } else if (position > 0) {
                return TYPE_NEWCOMMENT;
            }
        }

        // Also returned whenever there are no new comments, so hot comments alone produce no rows;
        // the count is 0 then too.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Used for views the base adapter creates outside the item types. The holder is built
        // without binding, so its text field stays null.
        return new NewTitleHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // An unknown type such as -1 leaves this null.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_HOTCOMMENT) {
            // Hot and new comments share this layout and holder; only the list they are read from
            // differs.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_yyweb, parent, false);
            holder = new CommentViewHolder(view);
        } else if (viewType == TYPE_NEWTITLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_newtitle_yyweb, parent, false);
            holder = new NewTitleHolder(view, true);
        } else if (viewType == TYPE_NEWCOMMENT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_yyweb, parent, false);
            holder = new CommentViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positiong, boolean isItem) {
        // Only item rows are bound. For other views the base adapter passes false and nothing is
        // done.
        if (isItem) {
            final int position = positiong;
            int type = getAdapterItemViewType(position);
            if (type == TYPE_HOTCOMMENT) {
                final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                // For hot rows the position is the hot-list index itself.
                final ArticleBean.DetailBean.HlistBean hlistBean = mData.getDetail().getHlist().get(position);
                setHotComment(position, commentViewHolder, hlistBean);
            } else if (type == TYPE_NEWTITLE) {

            } else if (type == TYPE_NEWCOMMENT) {
                final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

                ArticleBean.DetailBean.HlistBean hlistBean;
                if (hasHotCom()) {
                    // Subtract the title row and the hot rows: with 2 hot comments, position 3
                    // maps to new-list index 0.
                    hlistBean = mData.getDetail().getNlist().get(position - 1 - mData.getDetail().getHlist().size());
                } else {
                    hlistBean = mData.getDetail().getNlist().get(position - 1);
                }
                setHotComment(position, commentViewHolder, hlistBean);
            }

            // Binding the last row asks the listener for more data. This fires each time that row
            // is bound, not just once.
            if ((positiong + 1) == getAdapterItemCount()) {
                if (mOnCommentClick != null) {
                    mOnCommentClick.onLoadMore();
                }
            }

        }
    }

    @Override
    public int getAdapterItemCount() {
        // Example: 2 hot and 3 new comments give 2 + 3 + 1 = 6 rows.
        ArticleBean.DetailBean detail = mData.getDetail();

        // The +1 is the title row. Rows exist only when there is at least one new comment.
        if (hasNewCom() && (detail.getHlist().size() + detail.getNlist().size()) > 0) {
            return detail.getHlist().size() + detail.getNlist().size() + 1;
        } else {
            return 0;
        }
    }


    private void setHotComment(final int position, final CommentViewHolder commentViewHolder, final ArticleBean.DetailBean.HlistBean hlistBean) {
        // The portrait loads through Glide with the application context, not the row's, into the
        // circular image view.
        Glide.with(BaseApplication.getContext())
                .load(hlistBean.getUicn())
                .into(commentViewHolder.mIvPortraitItemComYyweb);

        commentViewHolder.mTvNameItemComYyweb.setText(hlistBean.getUnik());
        // ctime is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic before
        // the value becomes the string TimeUtils takes, e.g. 1500000000 becomes "1500000000000".
        commentViewHolder.mTvDateItemComYyweb.setText(TimeUtils.stampToDate2(hlistBean.getCtime() * 1000L + ""));
        // isli 1 means the current user has liked the comment, so the pressed icon is shown.
        if (hlistBean.getIsli() == 1) {
            commentViewHolder.mIvZanItemComYyweb.setImageResource(R.mipmap.webzan_press);
        } else {
            commentViewHolder.mIvZanItemComYyweb.setImageResource(R.mipmap.webzan_default);
        }

        // Listeners are set on every bind so that a recycled holder acts on the comment it now
        // shows.
        commentViewHolder.mIvZanItemComYyweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postZanComment(hlistBean, commentViewHolder);
            }
        });

        commentViewHolder.mTvZancntItemComYyweb.setText(hlistBean.getLcnt() + "");
        commentViewHolder.mTvContentItemComYyweb.setText(hlistBean.getComt() + "");

        // Holders are recycled, so replies drawn for an earlier comment must be cleared before
        // this comment's are added.
        commentViewHolder.mLlReplyItemComYyweb.removeAllViews();


        if (hlistBean.getList() != null && hlistBean.getList().size() > 0) {
            LogUtil.e("tag21", "positiong = " + position + " 子评论size = " + hlistBean.getList().size() + " ShowCmtCount = " + hlistBean.getShowCmtCount());
            commentViewHolder.mIvArrowItemComYyweb.setVisibility(View.VISIBLE);
            commentViewHolder.mLlBgreplyItemComYyweb.setVisibility(View.VISIBLE);
            int end = 3;
            // end starts as the smaller of the reply count and 3.
            end = hlistBean.getList().size() < 3 ? hlistBean.getList().size() : 3;
            // A showCmtCount of 0 or less marks a first bind: the default is stored so later binds
            // keep it. Otherwise an earlier expand or collapse wins. Example: with 5 replies and a
            // count of 0, end is 3 and 3 is saved; after expanding, the count is 5 and end is 5.
            if (hlistBean.getShowCmtCount() <= 0) {
                hlistBean.setShowCmtCount(end);
            } else {
                end = hlistBean.getShowCmtCount();
            }
            LogUtil.e("tag21", "position = " + position + " end = " + end);

            // With exactly 3 shown, "查看全部回复" is offered only when more replies exist.
            if (end == 3) {
                if (end < hlistBean.getList().size()) {
                    commentViewHolder.mTvAllreplyItemComYyweb.setVisibility(View.VISIBLE);
                    SetShouqi(commentViewHolder, hlistBean, "查看全部回复", position);
                } else {
                    commentViewHolder.mTvAllreplyItemComYyweb.setVisibility(View.GONE);
                }

            } else if (end > 3) {
                // More than 3 shown means the comment is expanded, so the toggle reads "收起".
                SetShouqi(commentViewHolder, hlistBean, "收起", position);
                commentViewHolder.mTvAllreplyItemComYyweb.setVisibility(View.VISIBLE);
            } else {
                // With fewer than 3 replies all of them fit, so no toggle is shown.
                commentViewHolder.mTvAllreplyItemComYyweb.setVisibility(View.GONE);
            }
            // Draws replies 0 to end − 1 in order.
            addComment(commentViewHolder, hlistBean, 0, end, position);

        } else {
            LogUtil.e("tag21", "positiong = " + position + " hlistBean.getList() = null");

            // Without replies the arrow and the reply background are hidden.
            commentViewHolder.mIvArrowItemComYyweb.setVisibility(View.GONE);
            commentViewHolder.mLlBgreplyItemComYyweb.setVisibility(View.GONE);
        }

        // Tapping the comment text reports this comment's id, author name and adapter position to
        // the listener.
        commentViewHolder.mTvContentItemComYyweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCommentClick != null) {
                    mOnCommentClick.onHotOrNewComment(hlistBean.getId(), hlistBean.getUnik(), position);
                }
            }
        });


        commentViewHolder.mIvPortraitItemComYyweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A portrait tap opens the author's profile page, passing the uid widened to long,
                // the image URL and the nickname as extras.
                Intent intent = new Intent(mContext, PersonalMessageActivity.class);
                intent.putExtra("huid", (long)hlistBean.getUid());
                intent.putExtra("imgUrl", hlistBean.getUicn());
                intent.putExtra("name", hlistBean.getUnik());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Shows the toggle with the given label. On each tap it picks the action from the label text
     * shown at that moment, not from showCmtCount.
     */
    private void SetShouqi(final CommentViewHolder commentViewHolder, final ArticleBean.DetailBean.HlistBean hlistBean, String name, final int position) {
        commentViewHolder.mTvAllreplyItemComYyweb.setVisibility(View.VISIBLE);
        commentViewHolder.mTvAllreplyItemComYyweb.setText(name);
        commentViewHolder.mTvAllreplyItemComYyweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapse: the count is reset to 3 and only the first three replies are redrawn
                // from scratch.
                if (commentViewHolder.mTvAllreplyItemComYyweb.getText().toString().contains("收起")) {
                    hlistBean.setShowCmtCount(3);
                    commentViewHolder.mLlReplyItemComYyweb.removeAllViews();
                    addComment(commentViewHolder, hlistBean, 0, 3, position);
                    commentViewHolder.mTvAllreplyItemComYyweb.setText("查看全部回复");
                } else {
                    // Expand: the first three replies are already drawn, so only replies 3 to size
                    // − 1 are appended. The count records the full size so that rebinds stay
                    // expanded.
                    hlistBean.setShowCmtCount(hlistBean.getList().size());
                    addComment(commentViewHolder, hlistBean, 3, hlistBean.getList().size(), position);
                    commentViewHolder.mTvAllreplyItemComYyweb.setText("收起");
                }
            }
        });
    }

    private void postZanComment(final ArticleBean.DetailBean.HlistBean hlistBean, final CommentViewHolder commentViewHolder) {
        // These saved values let onNext restore the row if the server rejects the request.
        final int oldIsli = hlistBean.getIsli();
        final int oldLcnt = hlistBean.getLcnt();

        // The icon, count and bean flip before the request is sent, so the tap shows at once.
        if (hlistBean.getIsli() == 1) {
            hlistBean.setIsli(0);
            commentViewHolder.mIvZanItemComYyweb.setImageResource(R.mipmap.webzan_default);
            int coun = hlistBean.getLcnt() - 1;
            // The clamp keeps an unlike at a count of 0 at 0.
            coun = coun < 0 ? 0 : coun;
            commentViewHolder.mTvZancntItemComYyweb.setText(coun + "");
            hlistBean.setLcnt(coun);
        } else {
            hlistBean.setIsli(1);
            commentViewHolder.mIvZanItemComYyweb.setImageResource(R.mipmap.webzan_press);
            int coun = hlistBean.getLcnt() + 1;
            coun = coun < 0 ? 0 : coun;
            commentViewHolder.mTvZancntItemComYyweb.setText(coun + "");
            hlistBean.setLcnt(coun);
        }

        // The request runs on the io scheduler and its result is handled on the main thread, where
        // views may be changed.
        ApiFactory.getMessageIndexApi().postZanComment(Service.auth, AppConst.CURRENT_VERSION, hlistBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only shows a toast; the locally toggled state stays.
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        // Any reply code other than 0 restores the saved like flag and count, and
                        // a full data-set refresh redraws the row from them.
                        if (commonBean.getRc() != 0) {
                            hlistBean.setIsli(oldIsli);
                            hlistBean.setLcnt(oldLcnt);
                            notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * Appends one TextView for each reply in [start, end) to the reply layout. Callers clear the
     * layout first when drawing from 0, and end must not exceed the reply list size.
     */
    private void addComment(final CommentViewHolder commentViewHolder, final ArticleBean.DetailBean.HlistBean hlistBean, int start, int end, final int position) {
        for (int i = start; i < end; i++) {
            final ArticleBean.DetailBean.HlistBean.ListBean listBean = hlistBean.getList().get(i);
            TextView  textView = new TextView(mContext);
            // Sizes scale from a 750-unit design width. On a 1080 px screen the text is 1080 / 750
            // × 28 = 40.32 px and the bottom margin is 28.8, cut to 28 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.SCREEN_WIDTH / 750f * 28);
            textView.setTextColor(Color.parseColor("#666666"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, (int) (AppConst.SCREEN_WIDTH/750f*20));
            textView.setLineSpacing(5, 1);
            textView.setLayoutParams(layoutParams);

            SpannableString spanString;
            // A non-empty "to" name gives "name 回复 to : text" with both names darkened. Otherwise
            // the text is "name: text" and only the author is darkened.
            if (!TextUtils.isEmpty(listBean.getTo())) {
                spanString = new SpannableString(listBean.getUnik() + " 回复 " + listBean.getTo() + " : " + listBean.getComt());
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, listBean.getUnik().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // the reply target name starts after the 4-char " 回复 " separator
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), listBean.getUnik().length() + 4, listBean.getUnik().length() + 4 + listBean.getTo().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spanString = new SpannableString(listBean.getUnik() + ": " + listBean.getComt());
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, listBean.getUnik().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spanString);

            // Tapping a reply reports the reply's id and author together with the parent comment's
            // adapter position.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCommentClick != null) {
                        mOnCommentClick.onReplyComment(listBean.getId(), listBean.getUnik(), position);
                    }
                }
            });

            commentViewHolder.mLlReplyItemComYyweb.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_allreply_item_com_yyweb:

                break;
        }
    }

    /**
     * Holder for both hot and new comment rows.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_portrait_item_com_yyweb)
        CircleImageView mIvPortraitItemComYyweb;
        @BindView(R.id.tv_name_item_com_yyweb)
        TextView mTvNameItemComYyweb;
        @BindView(R.id.tv_date_item_com_yyweb)
        TextView mTvDateItemComYyweb;
        @BindView(R.id.iv_zan_item_com_yyweb)
        ImageView mIvZanItemComYyweb;
        @BindView(R.id.tv_zancnt_item_com_yyweb)
        TextView mTvZancntItemComYyweb;
        @BindView(R.id.tv_content_item_com_yyweb)
        TextView mTvContentItemComYyweb;
        @BindView(R.id.ll_bgreply_item_com_yyweb)
        AutoLinearLayout mLlBgreplyItemComYyweb;
        @BindView(R.id.ll_reply_item_com_yyweb)
        AutoLinearLayout mLlReplyItemComYyweb;
        @BindView(R.id.tv_allreply_item_com_yyweb)
        TextView mTvAllreplyItemComYyweb;
        @BindView(R.id.iv_arrow_item_com_yyweb)
        ImageView mIvArrowItemComYyweb;

        CommentViewHolder(View v) {
            super(v);
            // autoSize scales the inflated layout to the screen before ButterKnife binds the
            // fields.
            AutoUtils.autoSize(v);
            ButterKnife.bind(this, v);
        }
    }

    class NewTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvnewcount_webview_item_yyweb)
        TextView mTvnewcountWebviewItemYyweb;
        /**
         * wisItem is false for holders from getViewHolder, which skip binding.
         */
        NewTitleHolder(View v, boolean wisItem) {
            super(v);
            AutoUtils.autoSize(v);
            if (wisItem) {
                ButterKnife.bind(this, v);
            }
        }
    }

    /**
     * Builds a new top-level comment locally from the stored account image, the nickname and the
     * current time in seconds, then puts it first in the new list.
     */
    public void addNewComment(String comContent, int id) {
        LogUtil.e("tag21", "发表新的评论1");
        ArticleBean.DetailBean.HlistBean hlistBean = new ArticleBean.DetailBean.HlistBean();
        hlistBean.setComt(comContent);
        hlistBean.setCtime((int) (System.currentTimeMillis() / 1000));
        // -1 means there is no server id, so the bean's default id is kept.
        if (id != -1) {
            hlistBean.setId(id);
        }
        hlistBean.setIsli(0);
        hlistBean.setLcnt(0);
        hlistBean.setList(new ArrayList<ArticleBean.DetailBean.HlistBean.ListBean>());
        hlistBean.setTo("");
        String icn = SharePreferencesUtil.getMyaccountHead();
        String nk = SharePreferencesUtil.getMyaccountNickname();
        // An empty stored image leaves uicn unset.
        if (!TextUtils.isEmpty(icn)) {
            hlistBean.setUicn(icn);
        }
        LogUtil.e("tag21", "unicn = " + icn);
        LogUtil.e("tag21", "nick = " + nk);
        hlistBean.setUid((int) Service.uid);
        hlistBean.setUnik(nk);

        if (hasNewCom()) {
            LogUtil.e("tag21", "发表新的评论2");
        } else {
            LogUtil.e("tag21", "发表新的评论3");
            // With no new comments, the detail or its new list may be missing. Both are created so
            // the insert below cannot hit null.
            if (mData.getDetail() == null) {
                mData.setDetail(new ArticleBean.DetailBean());
            }
            if (mData.getDetail().getNlist() == null) {
                mData.getDetail().setNlist(new ArrayList<ArticleBean.DetailBean.HlistBean>());
            }
        }
        // Index 0 places it just after the title row. If it is the first new comment, the count
        // goes from 0 to hot size + 2, so the hot comments appear too.
        mData.getDetail().getNlist().add(0, hlistBean);
        notifyDataSetChanged();
    }


    /**
     * Appends a reply to the comment at the given adapter position, then redraws.
     */
    public void comComment(int position, String contetn, String toUnik, boolean mHasClickRelpy, int id) {
        LogUtil.e("tag21", "comComment1");
        ArticleBean.DetailBean.HlistBean.ListBean listBean = new ArticleBean.DetailBean.HlistBean.ListBean();
        listBean.setComt(contetn);
        listBean.setIsli(0);
        listBean.setLcnt(0);
        // The reply target is kept only when the user tapped a reply. Otherwise "to" is empty and
        // the reply draws as "name: text".
        listBean.setTo(mHasClickRelpy ? toUnik : "");
        String icn = SharePreferencesUtil.getMyaccountHead();
        String nicn = SharePreferencesUtil.getMyaccountNickname();
        listBean.setUicn(icn);
        listBean.setUid((int) Service.uid);
        listBean.setUnik(nicn);
        listBean.setId(id);
        listBean.setCtime((int) (System.currentTimeMillis() / 1000));
        if (getAdapterItemViewType(position) == TYPE_NEWCOMMENT) {
            // Same mapping as onBindViewHolder: the position minus the title row minus any hot
            // rows.
            int nIndex = position - 1 - (hasHotCom() ? mData.getDetail().getHlist().size() : 0);
            LogUtil.e("tag21", "comComment2");
            int size = mData.getDetail().getNlist().get(nIndex).getList().size();
            mData.getDetail().getNlist().get(nIndex).getList().add(listBean);
            // Setting the count to the new size expands the comment on redraw so the added reply
            // shows. Example: 3 replies become 4, the count becomes 4 and end 4 > 3 gives the "收起"
            // label.
            mData.getDetail().getNlist().get(nIndex).setShowCmtCount(size + 1);
        } else if (getAdapterItemViewType(position) == TYPE_HOTCOMMENT) {
            LogUtil.e("tag21", "comComment3");
            // For hot rows the position is the hot-list index itself.
            int size = mData.getDetail().getHlist().get(position).getList().size();
            mData.getDetail().getHlist().get(position).getList().add(listBean);
            mData.getDetail().getHlist().get(position).setShowCmtCount(size + 1);
        }

        // A title position or -1 adds nothing, but the list is still refreshed.
        notifyDataSetChanged();
    }

    public void setonCommentClick(OnCommentClickListener onCommentClick) {
        mOnCommentClick = onCommentClick;
    }

    /**
     * True only when every link from mData to a non-empty hot list is present.
     */
    private boolean hasHotCom() {
        if (mData != null
                && mData.getDetail() != null
                && mData.getDetail().getHlist() != null
                && mData.getDetail().getHlist().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same null-safe check for the new list. It gates every row, since getAdapterItemCount returns
     * 0 when it is false.
     */
    private boolean hasNewCom() {
        if (mData != null
                && mData.getDetail() != null
                && mData.getDetail().getNlist() != null
                && mData.getDetail().getNlist().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Callbacks the adapter raises. position is the adapter position of the top-level comment row,
     * even for reply taps.
     */
    interface OnCommentClickListener {
        void onHotOrNewComment(int commentId, String fromName, int position);

        void onReplyComment(int commentId, String fromName, int position);

        void onLoadMore();
    }

}
