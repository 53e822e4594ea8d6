/*
 * Drives a RecyclerView timeline with fixed rows at the top: a profile header, a visitor strip,
 * and an unread-message row at position 2 while one is pending. After them comes one row per
 * FeedListEntity, laid out by its video and image counts, then a loading footer that is counted
 * only when Service.spaceId is non-zero. refreshData pulls the list and the message from the
 * static Space and Feed stores, and it must run before feed rows are laid out. Like and comment
 * changes edit entities in place, then either rebind one row or patch the holder whose comment
 * popup is pending. Views carry their feed data in tags, which the single debounced onClick reads.
 */
package com.dorronex.cloudtree.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.dorronex.cloudtree.glide.ProgressTarget;
import com.github.fenvibex.Uiutil;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.Friends;
import com.dorronex.cloudtree.activities.Modifybaby;
import com.dorronex.cloudtree.activities.Myaccount;
import com.dorronex.cloudtree.activities.Mymessage;
import com.dorronex.cloudtree.activities.Play;
import com.dorronex.cloudtree.activities.Relation;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.LastMessageEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.SpaceEnterEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.PopwinUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudGridLayoutManager;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.dorronex.cloudtree.view.DisallowInterruptRecycler;
import com.dorronex.cloudtree.view.ShockTextview;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class CloudtreeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * These constants are the view types that getItemViewType returns and onCreateViewHolder
     * dispatches on. Position 0 is always TYPE_HEADER and position 1 is always TYPE_VISITPART.
     * Each feed row takes its type from its entity type, its video count and its image count.
     */
    public static final int TYPE_0PIC = 2; //0图
    public static final int TYPE_1PIC = 3; //1图
    public static final int TYPE_1VIDEO = 10; //1视频
    public static final int TYPE_2PIC = 4; //2图
    public static final int TYPE_3PIC = 5; //3图
    public static final int TYPE_4PIC = 6; //4图
    public static final int TYPE_5PIC = 7; //5图
    public static final int TYPE_AGE = 9; // 周岁提示
    public static final int TYPE_HEADER = 0;  //头
    private static final int TYPE_LAST_MESSAGE = 12; //最后一条消息
    private static final int TYPE_LOADING_FOOTER = 11; //脚
    /**
     * getItemViewType sends five or more images to TYPE_5PIC, and onCreateViewHolder has no branch
     * for this value.
     */
    public static final int TYPE_NPIC = 8;  //N图
    public static final int TYPE_VISITPART = 1;  //探访部分
    /**
     * hScale multiplies the cover height of the single-image and video rows after that height is
     * set equal to the width. At 1f the cover stays square.
     */
    private static final float hScale = 1f;
    /**
     * mData is the feed list from Feed.getFeedList(). The entry at index k is shown at adapter
     * position k + getMinItemCount(). refreshData replaces it, and the refresh methods edit its
     * entities in place.
     */
    private ArrayList<FeedListEntity> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * mLastMessage comes from Space.getLastMessage(). While it is non-null and not marked
     * completely shown, it adds a row at position 2 and moves every feed row down by one.
     */
    private LastMessageEntity mLastMessage = null;
    /**
     * hasHeader starts false, and only getRealPosition reads it.
     */
    private boolean hasHeader = false;
    /**
     * mHeaderHolder holds the header holder most recently built by obtainHeader.
     */
    private HeaderHolder mHeaderHolder = null;
    /**
     * These are pixel sizes computed lazily from Utils.getMinDensity(), as 5, 12 and 8 times that
     * value. A value of zero means it has not been computed yet. setMargin fills all three, and
     * obtainVisitPart fills margin if it is still zero.
     */
    private int margin = 0;
    private int padding = 0, padding2 = 0;
    /**
     * When true, the footer shows a spinner and a loading text. When false, it shows the space
     * creation text instead. refreshData(true) sets it back to true.
     */
    private boolean mShowFooter = true;
    /**
     * listSize records the size of mData at the last refreshData.
     */
    private int listSize = 0;
    /**
     * The network callbacks set this value: 2 for onWifi (also the initial value), 1 for onMobile
     * and 0 for onNoConnection. The header bind only tests for 0, which shows the no-network bar.
     */
    private int NET_WORK_TYPE = 2;
    /**
     * getItemViewType writes this scratch field with the feed at the position it is asked about,
     * so each call overwrites it.
     */
    private FeedListEntity cacheentity = null;
    /**
     * Holds the time in milliseconds of the last click that onClick accepted, for its 500 ms
     * debounce.
     */
    private long clickTick = 0L;
    /**
     * onClick sets this when a comment button is clicked. While it is non-null, the refresh
     * methods patch its holder through refreshCommentPart instead of rebinding the row, and a
     * successful patch clears it.
     */
    private ParamObject mParamObject;
    /**
     * This is the header's progress bar, captured by obtainHeader so that setWaitingResource can
     * restyle it. It stays null until a header holder has been built.
     */
    private ProgressBar pbWaiting;

    /**
     * The Activity becomes mContext, which starts every Activity in onClick and serves as the
     * Glide context. The inflater comes from the same context. mData stays null until refreshData
     * runs.
     */
    public CloudtreeAdapter2(Activity context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Replaces both the indeterminate drawable and the progress drawable of the header spinner
     * with resource rId. If no header has been built yet, pbWaiting is null and the call does
     * nothing, so the header must exist first.
     */
    @SuppressWarnings("deprecation")
    public void setWaitingResource(int rId) {
        if (this.pbWaiting != null) {
            this.pbWaiting.setIndeterminateDrawable(this.mContext.getResources().getDrawable(rId));
            this.pbWaiting.setProgressDrawable(this.mContext.getResources().getDrawable(rId));
        }
    }

    /**
     * The three network callbacks only record a state code and rebind position 0. The header bind
     * then shows or hides the no-network bar from that code.
     */
    public void onWifi() {
        this.NET_WORK_TYPE = 2;
        notifyItemChanged(0);
    }

    public void onMobile() {
        this.NET_WORK_TYPE = 1;
        notifyItemChanged(0);
    }

    public void onNoConnection() {
        this.NET_WORK_TYPE = 0;
        notifyItemChanged(0);
    }

    /**
     * Gives an inflated feed root explicit layout params, because inflating with a null parent
     * drops the params of the XML root. The row is AppConst.SCREEN_WIDTH wide with wrap-content
     * height, has top and bottom margins of margin px and a bottom padding of padding px. For
     * example, getMinDensity() of 3 gives margin 15, padding 36 and padding2 24.
     */
    private void setMargin(View view) {
        if (this.margin == 0) {
            this.margin = (int) (Utils.getMinDensity() * 5.0d);
        }
        if (this.padding == 0) {
            this.padding = (int) (Utils.getMinDensity() * 12.0d);
        }
        if (this.padding2 == 0) {
            this.padding2 = (int) (Utils.getMinDensity() * 8.0d);
        }
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. The params are wrapped in MarginLayoutParams
        // so that the vertical margins can be set.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, -2);
        ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
        m.setMargins(0, this.margin, 0, this.margin);
        view.setLayoutParams(m);
        // setPadding replaces all four paddings, so any left, top or right padding from the XML
        // root is reset to zero.
        view.setPadding(0, 0, 0, this.padding);
    }

    /**
     * Applies the current user's like toggle to the first feed that matches both feedId and
     * spaceId. The entity's getIslike() must already hold the new state. A value of 1 appends the
     * user as a liker (uid and nickname from Space.getEnterEntity(), icon from Service.avatarurl)
     * and increments the count. Any other value removes the first liker with the user's uid and
     * decrements the count.
     */
    public void refreshLike(long feedId, long spaceId) {
        if (mData != null && mData.size() > 0) {
            int pos = -1;
            int size = mData.size();
            int i = 0;
            while (i < size) {
                FeedListEntity entity = mData.get(i);
                if (entity.getFeedId() != feedId || entity.getSpaceId() != spaceId) {
                    i++;
                } else {
                    entity.setLikeChanged(false);
                    SpaceEnterEntity ui = Space.getEnterEntity();
                    if (entity.getIslike() == 1) {
                        LikerEntity le = new LikerEntity();
                        le.setUid(ui.getUid());
                        le.setIcon(Service.avatarurl);
                        le.setNickname(ui.getShowNickname());
                        entity.addLikeCount();
                        entity.addLike(le);
                    } else {
                        // When the user is not in the list, or the list is null, neither the list
                        // nor the like count changes.
                        ArrayList<LikerEntity> likeList = entity.getLikeList();
                        if (likeList != null) {
                            for (int j = 0; j < likeList.size(); j++) {
                                if (ui.getUid()==likeList.get(j).getUid()) {
                                    likeList.remove(j);
                                    entity.reduceLikeCount();
                                    break;
                                }
                            }
                        }
                    }
                    // Adapter position is the list index plus the fixed top rows. For example,
                    // index 4 with the unread-message row showing gives 4 + 3 = 7.
                    pos = i + getMinItemCount();
                    break;
                }
            }
            // While a comment popup is pending, the holder saved in mParamObject is patched in
            // place; that holder belongs to the feed whose comment button was clicked. Otherwise
            // pos stays -1 when nothing matched, and the pos > 1 test skips the notify. A matched
            // feed always sits at position 2 or higher.
            if (mParamObject != null) {
                refreshCommentPart(true);
            } else if (pos > 1) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * 无需拉取当前一页,只做局部刷新
     * 若该条不在本页,则不显示
     */
    public void refreshComment(long feedId, long spaceId, String comment) {
        // Appends a comment by the current user, with no reply target, to the first matching feed
        // and increments its comment count. When no feed in mData matches, nothing is stored and
        // nothing is redrawn.
        if (mData != null && mData.size() > 0) {
            int pos = -1;
            int size = mData.size();
            FeedListEntity entity;
            for (int i = 0; i < size; i++) {
                entity = mData.get(i);
                if (entity.getFeedId() == feedId && entity.getSpaceId() == spaceId) {
                    SpaceEnterEntity ui = Space.getEnterEntity();
                    entity.addCommentCount();
                    CommentEntity en = new CommentEntity();
                    en.setNickname(ui.getShowNickname());
                    en.setConnent(comment);
                    en.setFeedId(feedId);
                    en.setUid(ui.getUid());
                    entity.addComment(en);
                    pos = i + getMinItemCount();
                    break;
                }
            }
            // Uses the same dispatch as refreshLike, but with false, so only the comment list of
            // the pending holder is redrawn.
            if (mParamObject != null) {
                refreshCommentPart(false);
            } else if (pos > 1) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * 评论自身不可能为自己
     */
    public void refreshComment(CommentEntity ce, String connent) {
        // Adds a reply to comment ce. The feed is matched by ce's feed id and the global
        // Service.spaceId, not by a space-id argument. The reply's uid is Service.uid and its
        // nickname comes from Space.getEnterEntity().
        if (mData != null && mData.size() > 0) {
            int pos = -1;
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                FeedListEntity entity = mData.get(i);
                if (entity.getFeedId() == ce.getFeedId() && entity.getSpaceId() == Service.spaceId) {
                    SpaceEnterEntity ui = Space.getEnterEntity();
                    CommentEntity comment = new CommentEntity();
                    comment.setNickname(ui.getShowNickname());
                    comment.setUid(Service.uid);
                    comment.setFeedId(ce.getFeedId());
                    comment.setConnent(connent);
                    // A reply to one of the user's own comments gets an empty target. Any other
                    // reply targets ce's author nickname, so replying to someone named B stores to
                    // = B.
                    comment.setTo(ce.getUid() == ui.getUid() ? "" : ce.getNickname());
                    entity.addCommentCount();
                    entity.addComment(comment);
                    pos = i + getMinItemCount();
                    break;
                }
            }
            if (mParamObject != null) {
                refreshCommentPart(false);
            } else if (pos > 1) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Redraws only the like line (refreshPraise true) or only the comment list of the holder saved
     * in mParamObject. Here the likes appear as plain nicknames joined with commas, such as A,B,
     * without the HTML colouring that setFeedShareParts applies. The divider shows only when the
     * feed has both likes and comments.
     */
    private void refreshCommentPart(boolean refreshPraise) {
        StringBuilder sbLike = new StringBuilder();
        FeedListEntity entity = mParamObject.entity;
        ViewHolder viewHolder = (ViewHolder) mParamObject.holder;
        if (viewHolder != null && entity != null) {
            if (refreshPraise) {
                ArrayList<LikerEntity> likeList = entity.getLikeList();
                //也许可从本地获取
                Space.getUserInfo();
                LikerEntity le;
                //刷新该item的点赞情况
                if (likeList != null && likeList.size() > 0) {
                    for (int i = 0; i < likeList.size(); i++) {
                        le = likeList.get(i);
                        sbLike.append(i == 0 ? le.getNickname() : "," + le.getNickname());
                    }
                }
                if (!TextUtils.isEmpty(sbLike.toString())) {
                    viewHolder.view_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setText(sbLike.toString());
                    if (entity.getCommentCount() > 0) {
                        viewHolder.view_split.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.view_split.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.view_praise.setVisibility(View.GONE);
                    viewHolder.tv_praise.setVisibility(View.GONE);
                    viewHolder.view_split.setVisibility(View.GONE);
                }
            } else {
                if (entity.getCommentCount()==0) {
                    viewHolder.rcv_comment.setVisibility(View.GONE);
                } else {
                    viewHolder.rcv_comment.setVisibility(View.VISIBLE);
                }
                // The comment adapter gets position 0 and a null item view here, whereas
                // setFeedShareParts passes the real adapter position and row view.
                viewHolder.commentAdapter.setData(entity, 0, null);
            }
            // mParamObject is cleared only after a patch has happened, so later refreshes fall
            // back to notifyItemChanged. When the holder or the entity was null, it stays set.
            mParamObject = null;
        }
    }

    /**
     * Example layout with the message row showing and 10 feeds: 0 is the header, 1 the visit
     * strip, 2 the last message, 3 to 12 the feeds and 13 the footer. mData must be non-null
     * whenever a position past the fixed rows is asked about.
     */
    public int getItemViewType(int position) {
        // The message-row test comes before the footer test. With zero feeds and no message row,
        // position 2 equals mData.size() + 2 and becomes the footer.
        int ty =position == 0 ? TYPE_HEADER : position == 1 ? TYPE_VISITPART : (position == 2 && mLastMessage != null && !mLastMessage.isCompleteshow()) ? TYPE_LAST_MESSAGE : position == mData.size() + getMinItemCount() ? TYPE_LOADING_FOOTER : -1;
        if (ty == -1) {
            // Every other position is a feed, whose list index is the position minus
            // getMinItemCount().
            cacheentity = mData.get(position - getMinItemCount());
            // Entities of type 0 are age notices, and they are tested before any media count.
            if (cacheentity.getType() == 0) { //周岁提示
                ty = TYPE_AGE;
            } else {
                int count;
                if (cacheentity != null) {
                    // Video takes precedence over images: any feed with at least one video uses
                    // the single-video layout, whatever its image count.
                    if (cacheentity.getVideoCount() > 0) {
                        ty = TYPE_1VIDEO;
                    } else {
                        count = cacheentity.getImageCount();
                        switch (count) {
                            case 0:
                                ty = TYPE_0PIC;
                                break;
                            case 1:
                                ty = TYPE_1PIC;
                                break;
                            case 2:
                                ty = TYPE_2PIC;
                                break;
                            case 3:
                                ty = TYPE_3PIC;
                                break;
                            case 4:
                                ty = TYPE_4PIC;
                                break;
                            // Five or more images share TYPE_5PIC. For example, a feed with 9
                            // images binds only its first five previews and shows a count label on
                            // the fifth cell.
                            default:
                                ty = TYPE_5PIC;
                                break;
                        }
                    }
                }
            }
        }
        return ty;
    }

    /**
     * 最低item数量
     */
    public int getMinItemCount() {
        // Gives the number of rows above the first feed: 2 for the header and the visit strip, or
        // 3 while an unread last message is not yet completely shown.
        return 2 + (mLastMessage != null && !mLastMessage.isCompleteshow() ? 1 : 0);
    }

    public int getItemCount() {
        // The footer row counts only when Service.spaceId is non-zero, and with null mData only
        // the fixed rows exist. For example, 10 feeds, no message row and a set spaceId give 2 +
        // 10 + 1 = 13.
        return (mData == null ? getMinItemCount() : getMinItemCount() + mData.size()) + (Service.spaceId == 0 ? 0 : 1);
    }

    /**
     * Only stores the flag. The footer shows the new state the next time it is bound.
     */
    public void setShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }

    /**
     * Reloads the last message and the feed list from the Space and Feed stores, then redraws
     * every row. Passing true returns the footer to its loading state. Feed.getFeedList() must not
     * return null, because size() is read straight away.
     */
    public void refreshData(boolean resetFooterflag) {
        if (resetFooterflag) {
            this.mShowFooter = true;
        }
        mLastMessage = Space.getLastMessage();
        mData = Feed.getFeedList();
        listSize = mData.size();
        notifyDataSetChanged();
    }

    /**
     * Gives a server id to a feed still held locally with feed id 0, matched by its sort time in
     * seconds and its text. pubtime must fit the yyyy-MM-dd HH:mm:ss pattern. A parse failure, or
     * a feedId that is not a number, is swallowed and leaves the list unchanged. Only the first
     * match is updated and redrawn.
     */
    public void refreshItembyFields(String pubtime, String subject, String feedId) {
        if (mData != null && mData.size() > 0) {
            try {
                Date d = Service.getFormatter("yyyy-MM-dd HH:mm:ss").parse(pubtime);
                // getTime() returns milliseconds, so dividing by 1000 gives seconds to compare
                // with getSortTime(). Any fraction of a second is dropped.
                long sortTime = d.getTime() / 1000;
                int index = -1;
                FeedListEntity feed = null;
                for (int i = 0; i < mData.size(); i++) {
                    feed = mData.get(i);
                    if (feed.getFeedId() == 0 && feed.getSortTime() == sortTime && Utils.isStrEqual(feed.getText(), subject)) {
                        feed.setFeedId(Long.parseLong(feedId));
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    notifyItemChanged(getMinItemCount() + index);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rebinds the given adapter position exactly as passed, so the caller must already have added
     * the fixed top rows.
     */
    public void refreshPosition(int itemPos) {
        notifyItemChanged(itemPos);
    }

    /**
     * Builds the unread-message row. Because inflation uses a null parent, the row gets explicit
     * params: screen width by 32 times Utils.getMinDensity(). Clicks on rl_lastmsg go to onClick.
     * On any exception, the holder wraps an empty View and its view fields stay null.
     */
    private LastMsgHolder obtainLastMsgHolder() {
        LastMsgHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_lastmsg,null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, (int) (Utils.getMinDensity() * 32.0));
            topview.setLayoutParams(lp);
            RelativeLayout rl_lastmsg = (RelativeLayout) topview.findViewById(R.id.rl_lastmsg);
            Uiutil.scalParamFix(rl_lastmsg, 48);
            TextView tv_newmsg = (TextView) topview.findViewById(R.id.tv_newmsg);
            Uiutil.scalParamFix(tv_newmsg, 49);
            tv_newmsg.setTextSize(0, Utils.px() * 7.0f);
            ImageView iv_head = (ImageView) topview.findViewById(R.id.iv_head);
            Uiutil.scalParamFix(iv_head, 49);
            View view_arrow = topview.findViewById(R.id.view_arrow);
            Uiutil.scalParamFix(view_arrow, 52);
            rl_lastmsg.setOnClickListener(this);
            holder = new LastMsgHolder(topview);
            holder.rl_lastmsg = rl_lastmsg;
            holder.iv_head = iv_head;
            holder.tv_newmsg = tv_newmsg;
            holder.view_arrow = view_arrow;
        } catch (Exception e) {
            holder = new LastMsgHolder(new View(mContext));
        }
        return holder;
    }

    /**
     * Returns the holder's layout position, minus one only when hasHeader is true.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return hasHeader ? position - 1 : position;
    }

    /**
     * Builds the single-video row. The cover is a square of side SCREEN_WIDTH minus twice padding,
     * for example 1080 - 2×36 = 1008 px, then scaled by hScale, with a top margin of padding. The
     * cover, the play button and the root all send clicks to onClick. Comments sit in a vertical
     * list with their own CommentAdapter.
     */
    @SuppressLint("WrongConstant")
    private OneVideoHolder obtain1VideoHolder() {
        OneVideoHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_1videofeed, null);
            // setMargin must run before the cover size is computed, because it fills padding the
            // first time it runs; with padding still 0 the cover would span the full screen width.
            setMargin(topview);
            topview.setOnClickListener(this);
            ImageView sdv_1picfeed = (ImageView) topview.findViewById(R.id.sdv_1picfeed);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sdv_1picfeed.getLayoutParams();
            int height = AppConst.SCREEN_WIDTH - (padding * 2);
            lp.height = height;
            int width = height;
            lp.width = width;
            lp.height = (int) (lp.height * hScale);
            lp.topMargin = padding;
            View view_play = topview.findViewById(R.id.view_play);
            Uiutil.scalParamFix(view_play, 48);
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Uiutil.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Uiutil.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Uiutil.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Uiutil.scalParamFix(rl_communicate, 5);
            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Uiutil.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Uiutil.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_littlefoot_text, 1);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Uiutil.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Uiutil.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_praise, 9);
            View view_praise = topview.findViewById(R.id.view_praise);
            Uiutil.scalParamFix(view_praise, 59);
            View view_split = topview.findViewById(R.id.view_split);
            Uiutil.scalParamFix(view_split, 2);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Uiutil.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mInflater.getContext());
            // Orientation 1 is LinearLayoutManager.VERTICAL, which stacks the comments top to
            // bottom.
            linearLayoutManager.setOrientation(1);
            rcv_comment.setLayoutManager(linearLayoutManager);
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            rcv_comment.setAdapter(commentAdapter);
            sdv_1picfeed.setOnClickListener(this);
            view_play.setOnClickListener(this);
            holder = new OneVideoHolder(topview);
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.sdv_1picfeed = sdv_1picfeed;
            holder.view_play = view_play;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.tv_create_time = tv_create_time;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.view_praise = view_praise;
            holder.view_split=view_split;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
        } catch (Exception e) {
            // On failure the row becomes an empty View, and every holder field stays null.
            holder = new OneVideoHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the age-notice row with explicit params, screen width by 32 times
     * Utils.getMinDensity(), since inflation uses a null parent. Only tv_age is kept in the
     * holder, and no click listener is registered.
     */
    private AgeHolder obtainAgeHolder() {
        AgeHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_age, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, (int) (Utils.getMinDensity() * 32.0));
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
            topview.setLayoutParams(lp);
            TextView tv_age = (TextView) topview.findViewById(R.id.tv_age);
            Uiutil.scalParamFix(tv_age, 48);
            tv_age.setTextSize(0, Utils.px() * 7.0f);
            holder = new AgeHolder(topview);
            holder.tv_age = tv_age;
        } catch (Exception e) {
            holder = new AgeHolder(new View(mContext));
        }
        return holder;
    }

    /**
     * Builds a feed row that shows its images in the rcv_album list through an NpictureAdapter on
     * a CloudGridLayoutManager. It also has the same creator, tag, location, like and comment
     * views as the other feed rows. The root click goes to onClick.
     */
    @SuppressLint("WrongConstant")
    private NPicHolder obtainNPicHolder() {
        NPicHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_npicfeed, null);
            setMargin(topview);
            topview.setOnClickListener(this);
            RecyclerView rcv_album = (RecyclerView) topview.findViewById(R.id.rcv_album);
            Uiutil.scalParamFix(rcv_album, 15);
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Uiutil.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Uiutil.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Uiutil.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Uiutil.scalParamFix(rl_communicate, 5);
            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Uiutil.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Uiutil.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_littlefoot_text, 1);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Uiutil.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Uiutil.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_praise, 9);
            View view_praise = topview.findViewById(R.id.view_praise);
            Uiutil.scalParamFix(view_praise, 59);
            View view_split = topview.findViewById(R.id.view_split);
            Uiutil.scalParamFix(view_split, 2);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Uiutil.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mInflater.getContext());
            linearLayoutManager.setOrientation(1);
            rcv_comment.setLayoutManager(linearLayoutManager);
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            rcv_comment.setAdapter(commentAdapter);

            GridLayoutManager gridLayoutManager = new CloudGridLayoutManager(mContext, 3, 1, false);
            rcv_album.setLayoutManager(gridLayoutManager);
            NpictureAdapter albumAdapter = new NpictureAdapter(mContext);
            rcv_album.setAdapter(albumAdapter);
            holder = new NPicHolder(topview);
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.rcv_album = rcv_album;
            holder.albumAdapter = albumAdapter;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.tv_create_time = tv_create_time;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.view_praise = view_praise;
            holder.view_split=view_split;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
        } catch (Exception e) {
            holder = new NPicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the three-image row. Each image cell gets the same Uiutil code as the cells of the
     * two-, four- and five-image rows. Each cell sends clicks to onClick, which maps its id to
     * image index 0, 1 or 2.
     */
    @SuppressLint("WrongConstant")
    private ThreePicHolder obtain3PicHolder() {
        ThreePicHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_3picfeed, null);
            setMargin(topview);
            topview.setOnClickListener(this);
            ImageView sdv_1picfeed = (ImageView) topview.findViewById(R.id.sdv_1picfeed);
            Uiutil.scalParamFix(sdv_1picfeed, 63);
            ImageView sdv_2picfeed = (ImageView) topview.findViewById(R.id.sdv_2picfeed);
            Uiutil.scalParamFix(sdv_2picfeed, 63);
            ImageView sdv_3picfeed = (ImageView) topview.findViewById(R.id.sdv_3picfeed);
            Uiutil.scalParamFix(sdv_3picfeed, 63);
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Uiutil.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Uiutil.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Uiutil.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Uiutil.scalParamFix(rl_communicate, 5);
            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Uiutil.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Uiutil.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_littlefoot_text, 1);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Uiutil.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Uiutil.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_praise, 9);
            View view_praise = topview.findViewById(R.id.view_praise);
            Uiutil.scalParamFix(view_praise, 59);
            View view_split = topview.findViewById(R.id.view_split);
            Uiutil.scalParamFix(view_split, 2);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Uiutil.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mInflater.getContext());
            linearLayoutManager.setOrientation(1);
            rcv_comment.setLayoutManager(linearLayoutManager);
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            rcv_comment.setAdapter(commentAdapter);
            sdv_1picfeed.setOnClickListener(this);
            sdv_2picfeed.setOnClickListener(this);
            sdv_3picfeed.setOnClickListener(this);
            holder = new ThreePicHolder(topview);
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.sdv_1picfeed = sdv_1picfeed;
            holder.sdv_2picfeed = sdv_2picfeed;
            holder.sdv_3picfeed = sdv_3picfeed;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.tv_create_time = tv_create_time;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.view_praise = view_praise;
            holder.view_split=view_split;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
        } catch (Exception e) {
            holder = new ThreePicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the four-image row. It is set up like the three-image row with one more cell, which
     * maps to image index 3 in onClick.
     */
    @SuppressLint("WrongConstant")
    private FourPicHolder obtain4PicHolder() {
        FourPicHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_4picfeed, null);
            setMargin(topview);
            topview.setOnClickListener(this);
            ImageView sdv_1picfeed = (ImageView) topview.findViewById(R.id.sdv_1picfeed);
            Uiutil.scalParamFix(sdv_1picfeed, 63);
            ImageView sdv_2picfeed = (ImageView) topview.findViewById(R.id.sdv_2picfeed);
            Uiutil.scalParamFix(sdv_2picfeed, 63);
            ImageView sdv_3picfeed = (ImageView) topview.findViewById(R.id.sdv_3picfeed);
            Uiutil.scalParamFix(sdv_3picfeed, 63);
            ImageView sdv_4picfeed = (ImageView) topview.findViewById(R.id.sdv_4picfeed);
            Uiutil.scalParamFix(sdv_4picfeed, 63);
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Uiutil.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Uiutil.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Uiutil.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Uiutil.scalParamFix(rl_communicate, 5);
            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Uiutil.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Uiutil.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_littlefoot_text, 1);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Uiutil.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Uiutil.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_praise, 9);
            View view_praise = topview.findViewById(R.id.view_praise);
            Uiutil.scalParamFix(view_praise, 59);
            View view_split = topview.findViewById(R.id.view_split);
            Uiutil.scalParamFix(view_split, 2);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Uiutil.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mInflater.getContext());
            linearLayoutManager.setOrientation(1);
            rcv_comment.setLayoutManager(linearLayoutManager);
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            rcv_comment.setAdapter(commentAdapter);
            sdv_1picfeed.setOnClickListener(this);
            sdv_2picfeed.setOnClickListener(this);
            sdv_3picfeed.setOnClickListener(this);
            sdv_4picfeed.setOnClickListener(this);
            holder = new FourPicHolder(topview);
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.sdv_1picfeed = sdv_1picfeed;
            holder.sdv_2picfeed = sdv_2picfeed;
            holder.sdv_3picfeed = sdv_3picfeed;
            holder.sdv_4picfeed = sdv_4picfeed;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.tv_create_time = tv_create_time;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.view_praise = view_praise;
            holder.view_split=view_split;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
        } catch (Exception e) {
            holder = new FourPicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the five-image row. The fifth image sits inside rl_5picfeed, and tv_5picfeed above it
     * carries the total count when a feed has more than five images. That label is drawn in fake
     * bold at 10 times Utils.px() pixels. The fourth cell gets a different Uiutil code from the
     * first three.
     */
    @SuppressLint("WrongConstant")
    private FivePicHolder obtain5PicHolder() {
        FivePicHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_5picfeed, null);
            setMargin(topview);
            topview.setOnClickListener(this);
            ImageView sdv_1picfeed = (ImageView) topview.findViewById(R.id.sdv_1picfeed);
            Uiutil.scalParamFix(sdv_1picfeed, 63);
            ImageView sdv_2picfeed = (ImageView) topview.findViewById(R.id.sdv_2picfeed);
            Uiutil.scalParamFix(sdv_2picfeed, 63);
            ImageView sdv_3picfeed = (ImageView) topview.findViewById(R.id.sdv_3picfeed);
            Uiutil.scalParamFix(sdv_3picfeed, 63);
            ImageView sdv_4picfeed = (ImageView) topview.findViewById(R.id.sdv_4picfeed);
            Uiutil.scalParamFix(sdv_4picfeed, 48);
            ImageView sdv_5picfeed = (ImageView) topview.findViewById(R.id.sdv_5picfeed);
            RelativeLayout rl_5picfeed = (RelativeLayout) topview.findViewById(R.id.rl_5picfeed);
            Uiutil.scalParamFix(rl_5picfeed, 63);
            TextView tv_5picfeed = (TextView) topview.findViewById(R.id.tv_5picfeed);
            // Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels, as
            // with every setTextSize(0, ...) call in this adapter.
            tv_5picfeed.setTextSize(0, Utils.px() * 10);
            TextPaint paint = tv_5picfeed.getPaint();
            paint.setFakeBoldText(true);
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Uiutil.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Uiutil.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Uiutil.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Uiutil.scalParamFix(rl_communicate, 5);
            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Uiutil.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Uiutil.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_littlefoot_text, 1);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Uiutil.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Uiutil.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_praise, 9);
            View view_praise = topview.findViewById(R.id.view_praise);
            Uiutil.scalParamFix(view_praise, 59);
            View view_split = topview.findViewById(R.id.view_split);
            Uiutil.scalParamFix(view_split, 2);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Uiutil.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mInflater.getContext());
            linearLayoutManager.setOrientation(1);
            rcv_comment.setLayoutManager(linearLayoutManager);
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            rcv_comment.setAdapter(commentAdapter);
            sdv_1picfeed.setOnClickListener(this);
            sdv_2picfeed.setOnClickListener(this);
            sdv_3picfeed.setOnClickListener(this);
            sdv_4picfeed.setOnClickListener(this);
            sdv_5picfeed.setOnClickListener(this);
            holder = new FivePicHolder(topview);
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.sdv_1picfeed = sdv_1picfeed;
            holder.sdv_2picfeed = sdv_2picfeed;
            holder.sdv_3picfeed = sdv_3picfeed;
            holder.sdv_4picfeed = sdv_4picfeed;
            holder.sdv_5picfeed = sdv_5picfeed;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.tv_create_time = tv_create_time;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.view_praise = view_praise;
            holder.view_split=view_split;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
            holder.rl_5picfeed = rl_5picfeed;
            holder.tv_5picfeed = tv_5picfeed;
        } catch (Exception e) {
            holder = new FivePicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the two-image row. Both cells send clicks to onClick, which maps them to image
     * indexes 0 and 1.
     */
    @SuppressLint("WrongConstant")
    private TwoPicHolder obtain2PicHolder() {
        TwoPicHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_2picfeed, null);
            setMargin(topview);
            topview.setOnClickListener(this);
            ImageView sdv_1picfeed = (ImageView) topview.findViewById(R.id.sdv_1picfeed);
            Uiutil.scalParamFix(sdv_1picfeed, 63);
            ImageView sdv_2picfeed = (ImageView) topview.findViewById(R.id.sdv_2picfeed);
            Uiutil.scalParamFix(sdv_2picfeed, 63);
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Uiutil.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Uiutil.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Uiutil.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Uiutil.scalParamFix(rl_communicate, 5);
            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Uiutil.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Uiutil.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_littlefoot_text, 1);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Uiutil.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Uiutil.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_praise, 9);
            View view_praise = topview.findViewById(R.id.view_praise);
            Uiutil.scalParamFix(view_praise, 59);
            View view_split = topview.findViewById(R.id.view_split);
            Uiutil.scalParamFix(view_split, 2);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Uiutil.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mInflater.getContext());
            linearLayoutManager.setOrientation(1);
            rcv_comment.setLayoutManager(linearLayoutManager);
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            rcv_comment.setAdapter(commentAdapter);
            sdv_1picfeed.setOnClickListener(this);
            sdv_2picfeed.setOnClickListener(this);
            holder = new TwoPicHolder(topview);
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.sdv_1picfeed = sdv_1picfeed;
            holder.sdv_2picfeed = sdv_2picfeed;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.tv_create_time = tv_create_time;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.view_praise = view_praise;
            holder.view_split=view_split;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
        } catch (Exception e) {
            holder = new TwoPicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the text-only row, which has no image cells. Only the root registers a click here;
     * the comment button gets its listener in setFeedShareParts on each bind.
     */
    @SuppressLint("WrongConstant")
    private ZeroPicHolder obtain0PicHolder() {
        ZeroPicHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_0picfeed, null);
            setMargin(topview);
            topview.setOnClickListener(this);
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Uiutil.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Uiutil.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Uiutil.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Uiutil.scalParamFix(rl_communicate, 5);
            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Uiutil.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Uiutil.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_littlefoot_text, 1);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Uiutil.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Uiutil.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_praise, 9);
            View view_praise = topview.findViewById(R.id.view_praise);
            Uiutil.scalParamFix(view_praise, 59);
            View view_split = topview.findViewById(R.id.view_split);
            Uiutil.scalParamFix(view_split, 2);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Uiutil.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mInflater.getContext());
            linearLayoutManager.setOrientation(1);
            rcv_comment.setLayoutManager(linearLayoutManager);
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            rcv_comment.setAdapter(commentAdapter);
            holder = new ZeroPicHolder(topview);
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.tv_create_time = tv_create_time;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.view_praise = view_praise;
            holder.view_split=view_split;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
        } catch (Exception e) {
            holder = new ZeroPicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the single-image row, using the same square sizing and setMargin ordering as the
     * video row. After the picture arrives, loadUrlPicture lowers the cell height for landscape
     * pictures.
     */
    @SuppressLint("WrongConstant")
    private OnePicHolder obtain1PicHolder() {
        OnePicHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_1picfeed, null);
            setMargin(topview);
            topview.setOnClickListener(this);
            ImageView sdv_1picfeed = (ImageView) topview.findViewById(R.id.sdv_1picfeed);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sdv_1picfeed.getLayoutParams();
            int height = AppConst.SCREEN_WIDTH - (padding * 2);
            lp.height = height;
            int width = height;
            lp.width = width;
            lp.height = (int) (lp.height * hScale);
            lp.topMargin = padding;
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Uiutil.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Uiutil.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Uiutil.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Uiutil.scalParamFix(rl_communicate, 5);
            RelativeLayout rl_littlefoot_bg = (RelativeLayout) topview.findViewById(R.id.rl_littlefoot_bg);
            Uiutil.scalParamFix(rl_littlefoot_bg, 2);
            ImageView iv_littlefoot_icon = (ImageView) topview.findViewById(R.id.iv_littlefoot_icon);
            Uiutil.scalParamFix(iv_littlefoot_icon, 49);
            TextView tv_littlefoot_text = (TextView) topview.findViewById(R.id.tv_littlefoot_text);
            tv_littlefoot_text.setTextSize(0, Utils.px() * 9.0f);
            Uiutil.scalParamFix(tv_littlefoot_text, 1);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Uiutil.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Uiutil.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(0, Utils.px() * 8.0f);
            Uiutil.scalParamFix(tv_praise, 9);
            View view_praise = topview.findViewById(R.id.view_praise);
            Uiutil.scalParamFix(view_praise, 59);
            View view_split = topview.findViewById(R.id.view_split);
            Uiutil.scalParamFix(view_split, 2);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Uiutil.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mInflater.getContext());
            linearLayoutManager.setOrientation(1);
            rcv_comment.setLayoutManager(linearLayoutManager);
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            rcv_comment.setAdapter(commentAdapter);
            sdv_1picfeed.setOnClickListener(this);
            holder = new OnePicHolder(topview);
            holder.rl_littlefoot_bg = rl_littlefoot_bg;
            holder.iv_littlefoot_icon = iv_littlefoot_icon;
            holder.tv_littlefoot_text = tv_littlefoot_text;
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.sdv_1picfeed = sdv_1picfeed;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.tv_create_time = tv_create_time;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.view_praise = view_praise;
            holder.view_split=view_split;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
        } catch (Exception e) {
            holder = new OnePicHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Unlike the other builders, this inflates against the parent with attachToRoot false, so the
     * XML root keeps its own layout params. Clicks on the invite text and the baby head go to
     * onClick. The holder goes into mHeaderHolder and its progress bar into pbWaiting; a newly
     * built header replaces both.
     */
    private HeaderHolder obtainHeader(ViewGroup vg) {
        HeaderHolder baseHolder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_header, vg, false);
            View view_bg = topview.findViewById(R.id.view_bg);
            Uiutil.scalParamFix(view_bg, 48);
            ImageView sdv_baby_head = (ImageView) topview.findViewById(R.id.sdv_baby_head);
            ProgressBar pb_waiting = (ProgressBar) topview.findViewById(R.id.pb_waiting);
            TextView tv_name = (TextView) topview.findViewById(R.id.tv_name);
            tv_name.setTextSize(0, Utils.px() * 8.0f);
            TextView tv_records_num = (TextView) topview.findViewById(R.id.tv_records_num);
            tv_records_num.setTextSize(0, Utils.px() * 8.0f);
            ShockTextview tv_invite = (ShockTextview) topview.findViewById(R.id.tv_invite);
            tv_invite.setTextSize(0, Utils.px() * 7.0f);
            tv_invite.setOnClickListener(this);
            sdv_baby_head.setOnClickListener(this);
            RelativeLayout rl_upload = (RelativeLayout) topview.findViewById(R.id.rl_upload);
            TextView tv_upload = (TextView) topview.findViewById(R.id.tv_upload);
            tv_upload.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_upload, 5);
            RelativeLayout rl_nonet_bg = (RelativeLayout) topview.findViewById(R.id.rl_nonet_bg);
            Uiutil.scalParamFix(rl_nonet_bg, 32);
            TextView tv_nonet_icon = (TextView) topview.findViewById(R.id.tv_nonet_icon);
            tv_nonet_icon.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nonet_icon, 49);
            TextView tv_nonet_text = (TextView) topview.findViewById(R.id.tv_nonet_text);
            tv_nonet_text.setTextSize(0, Utils.px() * 7.0f);
            Uiutil.scalParamFix(tv_nonet_text, 1);
            ImageView iv_uploading = (ImageView) topview.findViewById(R.id.iv_uploading);
            Uiutil.scalParamFix(sdv_baby_head, 59);
            Uiutil.scalParamFix(tv_name, 35);
            Uiutil.scalParamFix(tv_invite, 54);
            Uiutil.scalParamFix(rl_upload, 54);
            Uiutil.scalParamFix(iv_uploading, 49);
            // The cast requires iv_uploading's background to be an AnimationDrawable. Any other
            // background throws, and the whole header falls back to the empty holder in the catch.
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_uploading.getBackground();
            mHeaderHolder = null;
            mHeaderHolder = new HeaderHolder(topview);
            mHeaderHolder.view_bg = view_bg;
            mHeaderHolder.sdv_baby_head = sdv_baby_head;
            mHeaderHolder.pb_waiting = pb_waiting;
            mHeaderHolder.tv_name = tv_name;
            mHeaderHolder.tv_records_num = tv_records_num;
            mHeaderHolder.tv_invite = tv_invite;
            mHeaderHolder.rl_nonet_bg = rl_nonet_bg;
            mHeaderHolder.tv_nonet_icon = tv_nonet_icon;
            mHeaderHolder.tv_nonet_text = tv_nonet_text;
            // Saving the bar here is what lets setWaitingResource reach it after the header
            // exists.
            pbWaiting = pb_waiting;
            baseHolder = mHeaderHolder;
        } catch (Exception e) {
            baseHolder = new HeaderHolder(new View(mInflater.getContext()));
        }
        return baseHolder;
    }

    /**
     * Builds the visitor strip, which has only a bottom margin. It computes margin itself in case
     * setMargin has not run yet. The visitors scroll horizontally in a DisallowInterruptRecycler.
     * The all-friends label sends clicks to onClick, which opens Friends.
     */
    @SuppressLint("WrongConstant")
    private VisitHolder obtainVisitPart() {
        VisitHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_visitpart, null);
            if (margin == 0) {
                margin = (int) (5.0D * Utils.getMinDensity());
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, -2);
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
            m.setMargins(0, 0, 0, this.margin);
            topview.setLayoutParams(m);
            DisallowInterruptRecycler rcv_visited = (DisallowInterruptRecycler) topview.findViewById(R.id.rcv_visited);
            Uiutil.scalParamFix(rcv_visited, 49);
            View view_arrow = topview.findViewById(R.id.view_arrow);
            Uiutil.scalParamFix(view_arrow, 52);
            TextView tv_allfriends = (TextView) topview.findViewById(R.id.tv_allfriends);
            Uiutil.scalParamFix(tv_allfriends, 36);
            tv_allfriends.setTextSize(0, Utils.px() * 8.0f);
            tv_allfriends.setOnClickListener(this);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mInflater.getContext());
            // Orientation 0 is LinearLayoutManager.HORIZONTAL.
            linearLayoutManager.setOrientation(0);
            rcv_visited.setLayoutManager(linearLayoutManager);
            VisitedAdapter visitAdapter = new VisitedAdapter(mInflater.getContext(), 0);
            rcv_visited.setAdapter(visitAdapter);
            holder = new VisitHolder(topview);
            holder.rcv_visited = rcv_visited;
            holder.view_arrow = view_arrow;
            holder.tv_allfriends = tv_allfriends;
            holder.visitAdapter = visitAdapter;
        } catch (Exception e) {
            holder = new VisitHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the footer: parent width (-1 is MATCH_PARENT), wrap-content height and a bottom
     * margin of 10 times getMinDensity(), for example 30 px at density 3.
     */
    private FooterViewHolder obtainLodingFooter() {
        FooterViewHolder holder;
        try {
            View view = mInflater.inflate(R.layout.cloudtree_loading_footer, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -2);
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
            m.bottomMargin = (int) (Utils.getMinDensity() * 10.0);
            view.setLayoutParams(m);
            ProgressBar pb_waiting = (ProgressBar) view.findViewById(R.id.pb_waiting);
            TextView tv_waiting = (TextView) view.findViewById(R.id.tv_waiting);
            tv_waiting.setTextSize(0, Utils.px() * 7.0f);
            holder = new FooterViewHolder(view);
            holder.pb_waiting = pb_waiting;
            holder.tv_waiting = tv_waiting;
        } catch (Exception e) {
            holder = new FooterViewHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * 不同的 item 的 ViewHolder
     */
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Picks a builder for each view type. Any type without a branch, including TYPE_NPIC, gets
        // a plain ViewHolder over an empty View.
        return viewType == TYPE_HEADER ? obtainHeader(viewGroup) : viewType == TYPE_VISITPART ? obtainVisitPart() : viewType == TYPE_2PIC ? obtain2PicHolder() : viewType == TYPE_1PIC ? obtain1PicHolder() : viewType == TYPE_1VIDEO ? obtain1VideoHolder() : viewType == TYPE_AGE ? obtainAgeHolder() : viewType == TYPE_3PIC ? obtain3PicHolder() : viewType == TYPE_4PIC ? obtain4PicHolder() : viewType == TYPE_5PIC ? obtain5PicHolder() : viewType == TYPE_0PIC ? obtain0PicHolder() : viewType == TYPE_LOADING_FOOTER ? obtainLodingFooter() : viewType == TYPE_LAST_MESSAGE ? obtainLastMsgHolder() : new ViewHolder(new View(mContext));
    }

    /**
     * 获取头像图片
     */
    private void loadheadPicture(final ImageView iv, String path) {
        // Downloads the original file and decodes only a centred square of a portrait image. It
        // then shows the result as a circular background, with the debug_bg14 drawable as the
        // image on top. getSize reports SIZE_ORIGINAL so that Glide does not wait for the view to
        // be measured. On failure, the background becomes transparent and the default head is
        // shown.
        Glide.with(mContext)
                .load(path)
                .downloadOnly(new ProgressTarget<String, File>(path, null) {

                    @Override
                    public void onProgress(long bytesRead, long expectedLength) {

                    }

                    @Override
                    public void onResourceReady(File resource,
                                                GlideAnimation<? super File> animation) {
                        super.onResourceReady(resource, animation);
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // This bounds-only pass fills outWidth and outHeight without
                            // allocating pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(resource.getAbsolutePath(), options);

                            int width = options.outWidth;
                            int height = options.outHeight;

                            Rect bsrc = new Rect();
                            bsrc.left = 0;
                            bsrc.right = width;
                            width = (int) (width * 1f);
                            // A portrait image is cropped to a centred square of its width. For
                            // example, 600×1000 gives top 500 - 300 = 200 and bottom 800.
                            // Landscape and square images keep the full frame and are not cut to a
                            // square.
                            if (height > width) {
                                bsrc.top = height / 2 - width / 2;
                                bsrc.bottom = height / 2 + width / 2;
                            } else {
                                bsrc.top = 0;
                                bsrc.bottom = height;
                            }
                            Bitmap map;
                            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(resource.getAbsolutePath(), true);
                            try {
                                map = decoder.decodeRegion(bsrc, null);
                            } finally {
                                // recycle sits in finally so that the decoder is released even
                                // when decodeRegion throws.
                                decoder.recycle();
                            }
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), map);
                            circularBitmapDrawable.setCircular(true);
                            // The circle goes on the background, which leaves the image slot for
                            // the debug_bg14 overlay.
                            iv.setBackgroundDrawable(circularBitmapDrawable);
                            iv.setImageResource(R.drawable.debug_bg14);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        // SIZE_ORIGINAL asks for the full-size file, which makes the crop work on
                        // real pixel dimensions.
                        cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed download clears any previous background, so a recycled header
                        // does not keep the old photo.
                        iv.setBackgroundResource(R.color.transparent);
                        iv.setImageResource(R.mipmap.ic_default_head);
                    }
                });
    }

    /**
     * 1.布置视频
     * 2.设定header、footer
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatches on the holder's class rather than on the view type. Feed rows find their
        // mData index by subtracting getMinItemCount(), which must give the same answer it gave in
        // getItemViewType.
        FeedListEntity entity;
        if (viewHolder instanceof HeaderHolder) {
            final HeaderHolder headerHolder = (HeaderHolder) viewHolder;
            // Only state 0, set by onNoConnection, shows the banner; mobile and Wi-Fi both hide
            // it.
            if (NET_WORK_TYPE == 0) {
                headerHolder.rl_nonet_bg.setVisibility(View.VISIBLE);
            } else {
                headerHolder.rl_nonet_bg.setVisibility(View.GONE);
            }
            SettinginfoEntity hEntity = Space.getSettingInfo();
            if (hEntity != null) {
                // The invite text's effect is switched on only when the space has exactly one
                // feed.
                if (hEntity.getFeedCount() == 1) {
                    headerHolder.tv_invite.invokeEffect(true);
                } else {
                    headerHolder.tv_invite.invokeEffect(false);
                }
                // Without an icon URL, the head gets a fixed background and the default image.
                // Otherwise loadheadPicture replaces both when the download finishes.
                if (TextUtils.isEmpty(hEntity.getIconUrl())) {
                    headerHolder.sdv_baby_head.setBackgroundResource(R.drawable.debug_bg9);
                    headerHolder.sdv_baby_head.setImageResource(R.mipmap.ic_default_head);
                } else {
                    loadheadPicture(headerHolder.sdv_baby_head, hEntity.getIconUrl());
                }
                headerHolder.tv_name.setText(hEntity.getName());
                headerHolder.tv_records_num.setText(TextUtils.isEmpty(hEntity.getAge()) ? "" : hEntity.getAge());
            }
        } else if (viewHolder instanceof VisitHolder) {
            VisitHolder holder = (VisitHolder) viewHolder;
            // visitAdapter.refreshData() returns a count, and setDisallowInterrupt is turned on
            // when that count is above five.
            int size = holder.visitAdapter.refreshData();
            holder.rcv_visited.setDisallowInterrupt(size > 5);
            SpaceEnterEntity entity2 = Space.getEnterEntity();
            if (entity2 != null) {
                // The label puts the member count in parentheses after the fixed text.
                holder.tv_allfriends.setText("全部亲友团(" + entity2.getMenberCount() + ")");
            }
        } else if (viewHolder instanceof LastMsgHolder) {
            final LastMsgHolder m = (LastMsgHolder) viewHolder;
            if (mLastMessage != null) {
                SpaceEnterEntity en = Space.getEnterEntity();
                if (en != null) {
                    m.tv_newmsg.setText("您有" + en.getUnreadCount() + "条新消息");
                }
                ((LastMsgHolder) viewHolder).iv_head.setBackgroundResource(R.mipmap.ic_default_head);
                Glide.with(mContext).load(mLastMessage.getFromIcon()).asBitmap().centerCrop()
                        .into(new BitmapImageViewTarget(m.iv_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                m.iv_head.setImageDrawable(circularBitmapDrawable);
                            }

                        });
            }
        } else if (viewHolder instanceof OnePicHolder) {
            final OnePicHolder holder = (OnePicHolder) viewHolder;
            // Each feed branch assumes the preview list has at least as many entries as the layout
            // has cells, since getItemViewType chose the layout from getImageCount().
            entity = mData.get(position - getMinItemCount());
            // Tagging runs before the null check, so for a null entity the tags are reset to null.
            setSdvImagewithTag(TYPE_1PIC, holder, entity);
            if (entity != null) {
                PictureEntity pic = entity.getImagePreList().get(0);
                // true marks the single-image layout, so loadUrlPicture adjusts the cell height to
                // the picture's shape.
                loadUrlPicture(holder.sdv_1picfeed, pic, true);
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof OneVideoHolder) {
            final OneVideoHolder holder = (OneVideoHolder) viewHolder;
            entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_1VIDEO, holder, entity);
            if (entity != null) {
                VideoEntity po = entity.getVideoList().get(0);
                // The first VideoEntity is passed as a PictureEntity, so its cover goes through
                // the same loader and the same URL dedupe as photos.
                loadUrlPicture(holder.sdv_1picfeed, po, true);
                setFeedShareParts(viewHolder, position, entity);
            }
            // The play button's tag carries the position, the holder and the feed for the
            // view_play case in onClick. It is set even when the entity is null, and onClick
            // checks for that.
            ParamObject po1 = new ParamObject(position, 3, viewHolder, entity);
            holder.view_play.setTag(po1);
        } else if (viewHolder instanceof TwoPicHolder) {
            final TwoPicHolder holder = (TwoPicHolder) viewHolder;
            entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_2PIC, holder, entity);
            if (entity != null) {
                PictureEntity pic1 = entity.getImagePreList().get(0);
                // false keeps multi-image cells at the sizes their builders gave them.
                loadUrlPicture(holder.sdv_1picfeed, pic1, false);
                PictureEntity pic2;
                pic2 = entity.getImagePreList().get(1);
                loadUrlPicture(holder.sdv_2picfeed, pic2, false);
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof AgeHolder) {
            final AgeHolder holder = (AgeHolder) viewHolder;
            FeedListEntity entity2 = mData.get(position - getMinItemCount());
            if (entity2 != null) {
                holder.tv_age.setText(entity2.getTipTime());
            }
        } else if (viewHolder instanceof ThreePicHolder) {
            final ThreePicHolder holder = (ThreePicHolder) viewHolder;
            entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_3PIC, holder, entity);
            if (entity != null) {
                PictureEntity pic1 = entity.getImagePreList().get(0);
                loadUrlPicture(holder.sdv_1picfeed, pic1, false);
                PictureEntity pic2;
                pic2 = entity.getImagePreList().get(1);
                loadUrlPicture(holder.sdv_2picfeed, pic2, false);
                PictureEntity pic3;
                pic3 = entity.getImagePreList().get(2);
                loadUrlPicture(holder.sdv_3picfeed, pic3, false);
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof FourPicHolder) {
            final FourPicHolder holder = (FourPicHolder) viewHolder;
            entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_4PIC, holder, entity);
            if (entity != null) {
                PictureEntity pic1 = entity.getImagePreList().get(0);
                loadUrlPicture(holder.sdv_1picfeed, pic1, false);
                PictureEntity pic2;
                pic2 = entity.getImagePreList().get(1);
                loadUrlPicture(holder.sdv_2picfeed, pic2, false);
                PictureEntity pic3;
                pic3 = entity.getImagePreList().get(2);
                loadUrlPicture(holder.sdv_3picfeed, pic3, false);
                PictureEntity pic4;
                pic4 = entity.getImagePreList().get(3);
                loadUrlPicture(holder.sdv_4picfeed, pic4, false);
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof FivePicHolder) {
            final FivePicHolder holder = (FivePicHolder) viewHolder;
            entity = mData.get(position - getMinItemCount());
            //显示 5图即以上时显示具体图片数量
            setSdvImagewithTag(TYPE_5PIC, holder, entity);
            if (entity != null) {
                PictureEntity pic1 = entity.getImagePreList().get(0);
                loadUrlPicture(holder.sdv_1picfeed, pic1, false);
                PictureEntity pic2;
                pic2 = entity.getImagePreList().get(1);
                loadUrlPicture(holder.sdv_2picfeed, pic2, false);
                PictureEntity pic3;
                pic3 = entity.getImagePreList().get(2);
                loadUrlPicture(holder.sdv_3picfeed, pic3, false);
                PictureEntity pic4;
                pic4 = entity.getImagePreList().get(3);
                loadUrlPicture(holder.sdv_4picfeed, pic4, false);
                PictureEntity pic5;
                pic5 = entity.getImagePreList().get(4);
                loadUrlPicture(holder.sdv_5picfeed, pic5, false);

                // Five images show no label. For example, 8 images show 共8张图片 over the fifth cell.
                if (entity.getImageCount() > 5) {
                    holder.tv_5picfeed.setVisibility(View.VISIBLE);
                    holder.tv_5picfeed.setText("共" + entity.getImageCount() + "张图片");
                } else {
                    holder.tv_5picfeed.setVisibility(View.GONE);
                }
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof ZeroPicHolder) {
            entity = mData.get(position - getMinItemCount());
            // Text-only rows need only the root tag, which onClick reads to open the detail page.
            viewHolder.itemView.setTag(entity);
            if (entity != null) {
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof FooterViewHolder) {
            final FooterViewHolder holder = (FooterViewHolder) viewHolder;
            if (holder != null) {
                // While more pages may load, the footer shows the spinner and a loading text.
                // After setShowFooter(false), the spinner hides and the text shows the space
                // creation date, but only when the space has at least one feed. With no enter
                // entity, the text keeps whatever state it had.
                if (mShowFooter) {
                    holder.pb_waiting.setVisibility(View.VISIBLE);
                    holder.tv_waiting.setVisibility(View.VISIBLE);
                    holder.tv_waiting.setText("正在加载...");
                } else {
                    SpaceEnterEntity entity2 = Space.getEnterEntity();
                    holder.pb_waiting.setVisibility(View.GONE);
                    if (entity2 != null) {
                        if (Feed.getAllFeedCount() > 0) {
                            holder.tv_waiting.setVisibility(View.VISIBLE);
                            holder.tv_waiting.setText("在" + entity2.getSpaceCreateDate() + "创建了云朵树");
                        } else {
                            holder.tv_waiting.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 装配图片至ImageView
     */
    private void loadUrlPicture(final ImageView imageView, final PictureEntity pic, final boolean isOnepic) {
        // The picture_tag slot holds the last PictureEntity requested for this view. When the URL
        // has not changed, the method returns without reloading, which avoids flicker when the
        // same row is rebound. A null URL throws inside the try, and the method then goes on to a
        // fresh load.
        PictureEntity tagEntity = (PictureEntity) imageView.getTag(R.id.picture_tag);
        if (tagEntity != null) {
            try {
                if (tagEntity.getPictureUrl().equals(pic.getPictureUrl())) {
                    return;
                }
            } catch (Exception e1) { }
        }
        // The tag is set before the request so that the download callback can tell whether the
        // view has since been rebound.
        imageView.setTag(R.id.picture_tag, pic);
        // transl4 serves as the placeholder background until a bitmap arrives.
        imageView.setBackgroundResource(R.color.transl4);
        if (pic.isSd() || pic.isGif()) {
            // For pictures that are SD or GIF, a GIF loads its original URL. asBitmap turns either
            // into a still bitmap, which Glide center-crops. The result becomes the background
            // drawable, not the image.
            Glide.with(mContext).load(pic.isGif() ? pic.getPictureOriginalUrl() : pic.getPictureUrl()).asBitmap().centerCrop()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            view.setBackgroundDrawable(new BitmapDrawable(resource));
                            if (isOnepic) {
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                float ratio = (float) resource.getHeight() / resource.getWidth();
                                // The height ratio is capped at 1, and the height is the screen
                                // width minus 20 times getMinDensity(), times that ratio. For
                                // example, screen 1080, density 3 and a 1200×800 picture give
                                // (1080 - 60) × 0.667 = 680 px.
                                if (ratio > 1) ratio = 1;
                                lp.height = (int) ((AppConst.SCREEN_WIDTH - Utils.getMinDensity() * 20.0) * ratio);
                            }
                        }
                    });
        } else {
            // All other pictures are downloaded as original-size files and cropped here, as
            // loadheadPicture does.
            Glide.with(mContext)
                    .load(pic.getPictureUrl())
                    .downloadOnly(new ProgressTarget<String, File>(pic.getPictureUrl(), null) {
                        @Override
                        public void onProgress(long bytesRead, long expectedLength) {

                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }

                        @Override
                        public void onResourceReady(File resource,
                                                    GlideAnimation<? super File> animation) {
                            super.onResourceReady(resource, animation);
                            // This is an identity check: once a recycled view's tag holds a
                            // different PictureEntity, this late download is dropped, so the view
                            // never shows an earlier feed's picture.
                            if (imageView.getTag(R.id.picture_tag) != pic) {
                                return;
                            }
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(resource.getAbsolutePath(), options);

                                int width = options.outWidth;
                                int height = options.outHeight;
                                Rect bsrc = new Rect();
                                bsrc.left = 0;
                                bsrc.right = width;
                                width = (int) (width * 1f);
                                // Same crop as loadheadPicture: a portrait image becomes a centred
                                // square, and a landscape image keeps its full frame.
                                if (height > width) {
                                    bsrc.top = height / 2 - width / 2;
                                    bsrc.bottom = height / 2 + width / 2;
                                } else {
                                    bsrc.top = 0;
                                    bsrc.bottom = height;
                                }
                                if (isOnepic) {
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                    // The ratio uses the uncropped size but is capped at 1. A
                                    // portrait picture, which is cropped to a square, therefore
                                    // gets a square cell, while a landscape picture keeps its own
                                    // aspect.
                                    float ratio = (float) height / width;
                                    if (ratio > 1) ratio = 1;
                                    lp.height = (int) ((AppConst.SCREEN_WIDTH - Utils.getMinDensity() * 20.0) * ratio);
                                }
                                Bitmap map;
                                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(resource.getAbsolutePath(), true);
                                try {
                                    map = decoder.decodeRegion(bsrc, null);
                                } finally {
                                    decoder.recycle();
                                }
                                // The bitmap goes on the background, the same as in the SD branch,
                                // so both paths draw the same way.
                                imageView.setBackgroundDrawable(new BitmapDrawable(map));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {
                            // SIZE_ORIGINAL makes Glide hand over the full file instead of waiting
                            // for the view's size.
                            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                        }

                    });
        }
    }

    /**
     * Gives the item root the entity as its plain tag, for the detail click, and gives each image
     * cell the entity under feed_tag, for startImageView. type must match the holder's class, or
     * the cast throws ClassCastException. Types with no branch here, such as text-only rows, get
     * only the root tag.
     */
    private void setSdvImagewithTag(int type, RecyclerView.ViewHolder holder, FeedListEntity entity) {
        holder.itemView.setTag(entity);
        if (type == TYPE_5PIC) {
            ((FivePicHolder) holder).sdv_1picfeed.setTag(R.id.feed_tag, entity);
            ((FivePicHolder) holder).sdv_2picfeed.setTag(R.id.feed_tag, entity);
            ((FivePicHolder) holder).sdv_3picfeed.setTag(R.id.feed_tag, entity);
            ((FivePicHolder) holder).sdv_4picfeed.setTag(R.id.feed_tag, entity);
            ((FivePicHolder) holder).sdv_5picfeed.setTag(R.id.feed_tag, entity);
        } else if (type == TYPE_4PIC) {
            ((FourPicHolder) holder).sdv_1picfeed.setTag(R.id.feed_tag, entity);
            ((FourPicHolder) holder).sdv_2picfeed.setTag(R.id.feed_tag, entity);
            ((FourPicHolder) holder).sdv_3picfeed.setTag(R.id.feed_tag, entity);
            ((FourPicHolder) holder).sdv_4picfeed.setTag(R.id.feed_tag, entity);
        } else if (type == TYPE_3PIC) {
            ((ThreePicHolder) holder).sdv_1picfeed.setTag(R.id.feed_tag, entity);
            ((ThreePicHolder) holder).sdv_2picfeed.setTag(R.id.feed_tag, entity);
            ((ThreePicHolder) holder).sdv_3picfeed.setTag(R.id.feed_tag, entity);
        } else if (type == TYPE_2PIC) {
            ((TwoPicHolder) holder).sdv_1picfeed.setTag(R.id.feed_tag, entity);
            ((TwoPicHolder) holder).sdv_2picfeed.setTag(R.id.feed_tag, entity);
        } else if (type == TYPE_1PIC) {
            ((OnePicHolder) holder).sdv_1picfeed.setTag(R.id.feed_tag, entity);
        } else if (type == TYPE_1VIDEO) {
            ((OneVideoHolder) holder).sdv_1picfeed.setTag(R.id.feed_tag, entity);
        }
    }

    /**
     * 装配共享信息,相当于刷新局部
     */
    private void setFeedShareParts(final RecyclerView.ViewHolder holder, int position, FeedListEntity entity) {
        // Any exception while binding is swallowed, so a failure leaves the row partly bound
        // rather than crashing.
        try {
            // Every feed holder extends the inner ViewHolder, so this cast holds for all of them.
            ViewHolder viewHolder = (ViewHolder) holder;
            if (viewHolder != null) {
                if (TextUtils.isEmpty(entity.getTagName())) {
                    viewHolder.rl_littlefoot_bg.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_littlefoot_bg.setVisibility(View.VISIBLE);
                    viewHolder.tv_littlefoot_text.setText(entity.getTagName());
                }
                if (TextUtils.isEmpty(entity.getLocationName())) {
                    viewHolder.rl_location_bg.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_location_bg.setVisibility(View.VISIBLE);
                    viewHolder.tv_location_text.setText(entity.getLocationName());
                }
                if (!TextUtils.isEmpty(entity.getText())) {
                    viewHolder.tv_feed_subject.setVisibility(View.VISIBLE);
                    viewHolder.tv_feed_subject.setText(entity.getText());
                } else {
                    viewHolder.tv_feed_subject.setVisibility(View.GONE);
                }

                // The default head shows as the background until Glide sets the circular avatar as
                // the image.
                viewHolder.sdv_creator_head.setBackgroundResource(R.mipmap.ic_default_head);
                Glide.with(mContext).load(entity.getAuthor_avatarurl()).asBitmap().centerCrop()
                        .into(new BitmapImageViewTarget(viewHolder.sdv_creator_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                viewHolder.sdv_creator_head.setImageDrawable(circularBitmapDrawable);
                            }

                        });
                viewHolder.tv_nickname.setText(entity.getAuthor_nickname());
                viewHolder.tv_create_time.setText(entity.getSortTimeStr());

                // The comment button's tag carries what onClick stores in mParamObject. Its
                // listener is set here on every bind, not in the builders.
                ParamObject po = new ParamObject(position, 3, viewHolder, entity);
                viewHolder.view_comment.setTag(po);
                viewHolder.view_comment.setOnClickListener(this);
                LikerEntity le;
                StringBuilder sbLike = new StringBuilder();
                ArrayList<LikerEntity> likeList = entity.getLikeList();
                //也许可从本地获取
                Space.getUserInfo();
                //刷新该item的点赞情况
                if (likeList != null && likeList.size() > 0) {
                    for (int i = 0; i < likeList.size(); i++) {
                        le = likeList.get(i);
                        // Nicknames are HTML-escaped so that characters such as < or & show
                        // literally instead of as markup. A null nickname is appended as the text
                        // null.
                        String nickname = le.getNickname() == null ? null : TextUtils.htmlEncode(le.getNickname());
                        // For likers A and B this builds <font color='#009c6a'>A</font><font
                        // color='#000000'>,</font><font color='#009c6a'>B</font>, which
                        // Html.fromHtml renders as styled text.
                        sbLike.append(i == 0 ? "<font color='#009c6a'>" + nickname + "</font>" : "<font color='#000000'>,</font><font color='#009c6a'>" + nickname + "</font>");
                    }
                }
                if (!TextUtils.isEmpty(sbLike.toString())) {
                    viewHolder.view_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setText(Html.fromHtml(sbLike.toString()));
                    //避免没有comment时 仅有赞触发分隔线显示
                    if (entity.getCommentCount() > 0) {
                        viewHolder.view_split.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.view_split.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.view_praise.setVisibility(View.GONE);
                    viewHolder.tv_praise.setVisibility(View.GONE);
                    viewHolder.view_split.setVisibility(View.GONE);
                }
                // The comment list hides when the count is zero, but its adapter is still given
                // the entity below.
                if (entity.getCommentCount() == 0) {
                    viewHolder.rcv_comment.setVisibility(View.GONE);
                } else {
                    viewHolder.rcv_comment.setVisibility(View.VISIBLE);
                }
                // Unlike refreshCommentPart, this passes the real adapter position and row view to
                // the comment adapter.
                viewHolder.commentAdapter.setData(entity, position, viewHolder.itemView);
            }
        } catch (Exception ec) {
        }
    }

    /**
     * One listener serves every clickable view in every row. Views are told apart by id and carry
     * their data in tags. A click within 500 ms of the last accepted click is dropped, whichever
     * view it is on. For example, a click accepted at t = 1000 means one at 1300 is ignored and
     * one at 1500 passes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        long tick = System.currentTimeMillis();
        if (tick - clickTick >= 500L) {
            clickTick = tick;
            switch (v.getId()) {
                case R.id.view_play:
                    // Reads the ParamObject from the play button's tag and sends the feed's first
                    // video URL to Play as videoUrl. A null tag, a null entity or an empty video
                    // list does nothing.
                    ParamObject<OneVideoHolder> po1 = (ParamObject<OneVideoHolder>) v.getTag();
                    if (po1 != null) {
                        FeedListEntity entity = po1.entity;
                        VideoEntity po;
                        if (entity != null && entity.getVideoList().size() != 0) {
                            po = entity.getVideoList().get(0);
                            if (po != null) {
                                Intent intent = new Intent(mContext, Play.class);
                                intent.putExtra("videoUrl", po.getVideo());
                                mContext.startActivity(intent);
                            }
                        }
                    }
                    break;
                // Opens Relation with action 104 and immediatelyInvite set to true, then records
                // an event through StatService.onEvent.
                case R.id.tv_invite:
                    Intent intent2 = new Intent(mContext, Relation.class);
                    intent2.putExtra("action", 104);
                    intent2.putExtra("immediatelyInvite",true);
                    mContext.startActivity(intent2);
                    StatService.onEvent(mContext, "main", "invitebtn", 1);
                    break;
                case R.id.view_comment:
                    // Storing the tag here makes later refreshLike or refreshComment calls patch
                    // this row directly. The row's measured height goes to the popup. The first
                    // Runnable rotates the button clockwise and sets the focused icon 200 ms
                    // later; the second Runnable reverses both steps.
                    mParamObject = (ParamObject<ViewHolder>) v.getTag();
                    if (mParamObject != null) {
                        int height = mParamObject.holder.itemView.getMeasuredHeight();
                        LogUtil.d("TREE_BASE", "scrollItemHeight--->" + height);
                        PopwinUtil.showPopwinComment(mContext, v, mParamObject.entity, mParamObject.position, height, new Runnable() {

                            @Override
                            public void run() {
                                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate90_clockwise);
                                v.startAnimation(animation);
                                v.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        v.setBackgroundResource(R.mipmap.ic_comment_focus);
                                    }
                                }, 200);
                            }
                        }, new Runnable() {

                            @Override
                            public void run() {
                                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate90_anticlockwise);
                                v.startAnimation(animation);
                                v.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        v.setBackgroundResource(R.mipmap.ic_comment_default);
                                    }
                                }, 200);
                            }
                        });
                    }
                    // The event is recorded even when the tag was null and no popup opened.
                    StatService.onEvent(mContext, "main", "feedcomment", 1);
                    break;
                case R.id.rl_feeditem_container:
                    // Only feeds with a server id open the detail page; local feeds still at id 0
                    // ignore the click. Feed.detailViewFeed receives only a weak reference, so the
                    // entity stays reachable only while mData or something else still holds it.
                    FeedListEntity entity = (FeedListEntity) v.getTag();
                    if (entity != null && entity.getFeedId() != 0) {
                        Feed.detailViewFeed = new WeakReference<>(entity);
                        Intent intent = new Intent(mContext, Feeddetail.class);
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.sdv_creator_head:
                    Intent intent = new Intent(mContext, Myaccount.class);
                    mContext.startActivity(intent);
                    break;
                // Each image cell passes its index in the feed's image order; the fifth cell may
                // open the detail page instead.
                case R.id.sdv_1picfeed:
                    startImageView(v, 0);
                    break;
                case R.id.sdv_2picfeed:
                    startImageView(v, 1);
                    break;
                case R.id.sdv_3picfeed:
                    startImageView(v, 2);
                    break;
                case R.id.sdv_4picfeed:
                    startImageView(v, 3);
                    break;
                case R.id.sdv_5picfeed:
                    startImageView(v, 4);
                    break;
                case R.id.sdv_baby_head:
                    Intent baby = new Intent(mContext, Modifybaby.class);
                    mContext.startActivity(baby);
                    StatService.onEvent(mContext, "main", "headclick", 1);
                    break;
                case R.id.tv_allfriends:
                    Intent friends = new Intent(mContext, Friends.class);
                    mContext.startActivity(friends);
                    StatService.onEvent(mContext, "main", "allfriends", 1);
                    break;
                case R.id.rl_lastmsg:
                    // Marking the message as completely shown drops getMinItemCount to 2.
                    // notifyDataSetChanged then removes the message row and moves every feed up
                    // one position.
                    if (mLastMessage != null) {
                        mLastMessage.setCompleteshow(true);
                    }
                    notifyDataSetChanged();
                    Intent last = new Intent(mContext, Mymessage.class);
                    last.putExtra("spaceId", mLastMessage.getSpaceId());
                    mContext.startActivity(last);
                    // After Mymessage starts, the application's last-message notice is cancelled,
                    // and this space's unread count is subtracted from the overall unread total.
                    mBaseApplication.cancelLastmessage();
                    SpaceEnterEntity en = Space.getEnterEntity();
                    if (en != null) {
                        Space.reduceAllunreadCount(en.getUnreadCount());
                    }
                    StatService.onEvent(mContext, "main", "lastmessage", 1);
                    break;
            }
        }
    }

    /**
     * A tap on the fifth cell of a synced feed with more than five images opens the detail page.
     * Otherwise, a feed with no video opens FeedImageLook at the tapped index, and a feed with
     * video plays its first video. For example, the fifth cell of a 5-image feed opens the viewer
     * at index 4, while on an 8-image feed it opens the detail page.
     */
    private void startImageView(View v, int pos) {
        FeedListEntity entity = (FeedListEntity) v.getTag(R.id.feed_tag);
        if (entity != null) {
            //超过5张图时,点击第5张进入详情页
            if (pos == 4 && entity.getFeedId() != 0 && entity.getImageCount() > 5) {
                Feed.detailViewFeed = new WeakReference<>(entity);
                Intent intent = new Intent(mContext, Feeddetail.class);
                mContext.startActivity(intent);
            } else {
                // A feed with any video plays its first video, whichever cell was tapped.
                if (entity.getVideoCount() == 0) {
                    if (entity.getImageList() != null && entity.getImageList().size() != 0) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, FeedImageLook.class);
                        // This passes getImageList(), while the cells showed getImagePreList(), so
                        // pos is used as the starting index into the full list.
                        intent.putExtra("extra_data", entity.getImageList());
                        intent.putExtra("extra_current_pic", pos);
                        mContext.startActivity(intent);
                    }
                } else {
                    VideoEntity po;
                    if (entity.getVideoList() != null && entity.getVideoList().size() != 0) {
                        po = entity.getVideoList().get(0);
                        Intent intent = new Intent(mContext, Play.class);
                        intent.putExtra("videoUrl", po.getVideo());
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Holds the footer's spinner and text. Both stay null in the fallback holder.
     */
    final class FooterViewHolder extends ViewHolder {
        private ProgressBar pb_waiting;
        private TextView tv_waiting;

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Base holder with the views shared by feed rows, so that setFeedShareParts and
     * refreshCommentPart work on any feed layout. Non-feed holders also extend it but leave these
     * fields null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CommentAdapter commentAdapter;
        public ImageView iv_littlefoot_icon;
        public ImageView iv_location_icon;
        public RecyclerView rcv_comment;
        public RelativeLayout rl_communicate, rl_littlefoot_bg, rl_location_bg, rl_nickname, rl_subjectwithlocation_bg;
        public ImageView sdv_creator_head;
        public TextView tv_create_time, tv_feed_subject, tv_littlefoot_text, tv_location_text, tv_nickname, tv_praise;
        public View view_comment, view_praise,view_split;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the header row's views. Its bind reads the no-network bar, invite text, baby head,
     * name and record count.
     */
    final class HeaderHolder extends ViewHolder {
        public ProgressBar pb_waiting;
        private RelativeLayout rl_nonet_bg;
        public ImageView sdv_baby_head;
        public ShockTextview tv_invite;
        public TextView tv_name, tv_records_num;
        private TextView tv_nonet_icon, tv_nonet_text;
        public View view_bg;

        public HeaderHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the visitor strip, its adapter, and the all-friends label, whose text shows the member
     * count.
     */
    final class VisitHolder extends ViewHolder {
        public DisallowInterruptRecycler rcv_visited;
        private TextView tv_allfriends;
        public View view_arrow;
        private VisitedAdapter visitAdapter;

        public VisitHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the unread-message row. The bind fills tv_newmsg with the unread count and iv_head
     * with the sender icon.
     */
    class LastMsgHolder extends ViewHolder {
        private ImageView iv_head;
        private RelativeLayout rl_lastmsg;
        private TextView tv_newmsg;
        private View view_arrow;

        public LastMsgHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds only the text that the age-notice bind fills with getTipTime().
     */
    class AgeHolder extends ViewHolder {
        private TextView tv_age;

        public AgeHolder(View view) {
            super(view);
        }
    }

    /**
     * sdv_1picfeed shows the video cover, and view_play's tag carries the ParamObject that onClick
     * reads.
     */
    class OneVideoHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public View view_play;

        public OneVideoHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the album list and its NpictureAdapter, which the N-image builder fills.
     */
    class NPicHolder extends ViewHolder {
        public NpictureAdapter albumAdapter;
        public RecyclerView rcv_album;

        public NPicHolder(View view) {
            super(view);
        }
    }

    /**
     * Its three cells are loaded from previews 0 to 2 and tagged with the feed under feed_tag.
     */
    class ThreePicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;
        public ImageView sdv_3picfeed;

        public ThreePicHolder(View view) {
            super(view);
        }
    }

    /**
     * Its four cells are loaded from previews 0 to 3 and tagged with the feed under feed_tag.
     */
    class FourPicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;
        public ImageView sdv_3picfeed;
        public ImageView sdv_4picfeed;

        public FourPicHolder(View view) {
            super(view);
        }
    }

    /**
     * The five cells are loaded from previews 0 to 4. tv_5picfeed shows the total image count when
     * it is over five.
     */
    class FivePicHolder extends ViewHolder {
        public RelativeLayout rl_5picfeed;
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;
        public ImageView sdv_3picfeed;
        public ImageView sdv_4picfeed;
        public ImageView sdv_5picfeed;
        public TextView tv_5picfeed;

        public FivePicHolder(View view) {
            super(view);
        }
    }

    /**
     * Its two cells are loaded from previews 0 and 1.
     */
    class TwoPicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;

        public TwoPicHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds no views: the text-only row uses only the shared fields.
     */
    class ZeroPicHolder extends ViewHolder {
        public ZeroPicHolder(View view) {
            super(view);
        }
    }

    /**
     * Its single cell's height follows the picture's aspect, capped at square.
     */
    class OnePicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;

        public OnePicHolder(View view) {
            super(view);
        }
    }

    /**
     * Bundles the adapter position, holder and feed for a click on a comment or play button; every
     * construction in this adapter passes type 3. The generic holder type lets onClick read holder
     * fields such as itemView without its own cast.
     */
    private class ParamObject<T extends RecyclerView.ViewHolder> {
        int position;
        T holder;
        FeedListEntity entity;
        int type;

        public ParamObject(int pos, int t, T vh, FeedListEntity e) {
            position = pos;
            type = t;
            holder = vh;
            entity = e;
        }
    }
}
