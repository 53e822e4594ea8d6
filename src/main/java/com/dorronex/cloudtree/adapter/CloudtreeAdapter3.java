/*
 * Feeds a pull-to-zoom RecyclerView with a space timeline: position 0 is a profile header, an
 * optional unread-message banner follows, then one row per FeedListEntity and, when
 * Service.spaceId is nonzero, a loading or creation footer. getItemViewType maps each position to
 * a layout by entity type and by image or video count, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder fills it, loading pictures through Glide with center-square
 * cropping. Clickable children route to the single onClick, which reads tags set during binding to
 * open screens or send RECEIVE_UI_UPDATE broadcasts. A comment click stores a ParamObject that
 * refreshLike and refreshComment later use to patch that row in place.
 */
package com.dorronex.cloudtree.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.bumptech.glide.request.target.Target;
import com.dorronex.cloudtree.glide.ProgressTarget;
import com.github.fenvibex.Uiutil;
import com.dorronex.cloudtree.view.pullzoomrecyclerview.PullZoomRecyclerView;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.Friends;
import com.dorronex.cloudtree.activities.InvitePageActivity;
import com.dorronex.cloudtree.activities.Modifybaby;
import com.dorronex.cloudtree.activities.Myaccount;
import com.dorronex.cloudtree.activities.Mymessage;
import com.dorronex.cloudtree.activities.Play;
import com.dorronex.cloudtree.activities.WebActivity;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.LastMessageEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.SpaceEnterEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.PopwinUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * The adapter is also the click listener for every clickable child its holders register, so
 * onClick must dispatch on the view id and on tags written during binding.
 */
public class CloudtreeAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Drives whether position 1 is the banner row: only a non-null message whose isCompleteshow()
     * is false adds that row and shifts every feed row down by one.
     */
    private LastMessageEntity mLastMessage = null;
    /**
     * Each view-type constant is returned by getItemViewType and switched on in
     * onCreateViewHolder, so a new type needs a branch in both methods and usually a binding
     * branch in onBindViewHolder.
     */
    public static final int TYPE_VISITPART = 1;
    private static final int TYPE_LAST_MESSAGE = 12;
    private static final int TYPE_LOADING_FOOTER = 11;
    public static final int TYPE_0PIC = 2;
    public static final int TYPE_1PIC = 3;
    public static final int TYPE_2PIC = 4;
    public static final int TYPE_3PIC = 5;
    public static final int TYPE_4PIC = 6;
    public static final int TYPE_5PIC = 7;
    public static final int TYPE_NPIC = 8;
    public static final int TYPE_AGE = 9;
    public static final int TYPE_1VIDEO = 10;
    private static final int TYPE_FEEDNEW = 13;
    public static final int TYPE_HEADER = 0;
    /**
     * Read only by getRealPosition; while it stays false that method returns the layout position
     * unchanged.
     */
    private boolean hasHeader = false;
    /**
     * 上下间隔
     */
    private int margin = 0;
    /**
     * Both paddings are computed lazily from Utils.getMinDensity() the first time setMargin runs;
     * zero means not yet computed.
     */
    private int padding = 0;
    private int padding2 = 0;
    // 是否显示footer时为true
    private boolean mShowFooter = true;
    // 是否改变邀请文字提示框
    private boolean mChangeInviteText = false;
    // 列表数据条数
    private int listSize = 0;

    // 文字气泡最多能达到邀请两字的2倍宽度
    private int inviteTipInitWidth = 0;
    // 头部高度
    private int headerHeight = 0;
    //目标载体
    protected PullZoomRecyclerView mRecyclerView;
    // 手机网络类型
    private int NET_WORK_TYPE = 2;
    /**
     * Set when a comment button or the reply text is tapped and cleared by refreshCommentPart;
     * while non-null, refreshLike and refreshComment update that stored holder directly instead of
     * calling notifyItemChanged.
     */
    private ParamObject mParamObject;
    /**
     * Multiplies the decoded width before the portrait crop is computed; at 1 the crop is a
     * centered square whose side equals the image width.
     */
    private static final float hScale = 1;

    /**
     * Base holder for every feed row with a text body, like list and comment list, so
     * setFeedShareParts can cast any picture, video or text-only holder to it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        AutoRelativeLayout rl_location_bg;
        AutoRelativeLayout rl_feeditem_container;
        AutoRelativeLayout rl_littlefoot_bg;
        AutoLinearLayout ll_bottom_container;
        AutoRelativeLayout rl_communicate;
        AutoRelativeLayout rl_author_container;
        AutoLinearLayout ll_content;
        View view_line_footprint;
        View view_feed_arrow;
        View view_praise;
        View view_split;
        View view_comment;
        View view_datetime_node;
        TextView tv_littlefoot_text;
        TextView tv_location_text;
        TextView tv_feed_subject;
        TextView tv_nickname;
        TextView tv_praise;
        TextView tv_italk_too;
        View view_littlefoot_icon;
        ImageView iv_location_icon;
        RecyclerView rcv_comment;
        public CommentAdapter commentAdapter;

        /**
         * AutoUtils.autoSize runs before the child lookups so the whole item tree is scaled first;
         * each row gets its own nested comment list and CommentAdapter, which setFeedShareParts
         * fills on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_location_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_location_bg);
            rl_feeditem_container = (AutoRelativeLayout) itemView.findViewById(R.id.rl_feeditem_container);
            rl_littlefoot_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_littlefoot_bg);
            ll_bottom_container = (AutoLinearLayout) itemView.findViewById(R.id.ll_bottom_container);
            rl_communicate = (AutoRelativeLayout) itemView.findViewById(R.id.rl_communicate);
            rl_author_container = (AutoRelativeLayout) itemView.findViewById(R.id.rl_author_container);
            ll_content = (AutoLinearLayout) itemView.findViewById(R.id.ll_content);
            view_line_footprint = itemView.findViewById(R.id.view_line_footprint);
            view_feed_arrow = itemView.findViewById(R.id.view_feed_arrow);
            view_praise = itemView.findViewById(R.id.view_praise);
            view_split = itemView.findViewById(R.id.view_split);
            view_comment = itemView.findViewById(R.id.view_comment);
            view_datetime_node = itemView.findViewById(R.id.view_datetime_node);
            tv_littlefoot_text = (TextView) itemView.findViewById(R.id.tv_littlefoot_text);
            tv_location_text = (TextView) itemView.findViewById(R.id.tv_location_text);
            tv_feed_subject = (TextView) itemView.findViewById(R.id.tv_feed_subject);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
            tv_italk_too = (TextView) itemView.findViewById(R.id.tv_italk_too);
            view_littlefoot_icon = itemView.findViewById(R.id.view_littlefoot_icon);
            iv_location_icon = (ImageView) itemView.findViewById(R.id.iv_location_icon);
            rcv_comment = (RecyclerView) itemView.findViewById(R.id.rcv_comment);
            // Uses the adapter's mContext, which the outer constructor sets before any holder is
            // created.
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rcv_comment.setLayoutManager(linearLayoutManager);
            commentAdapter = new CommentAdapter(mContext);
            rcv_comment.setAdapter(commentAdapter);

            // The item root, the comment button and the reply text all report to the adapter's
            // onClick, which tells them apart by view id.
            itemView.setOnClickListener(CloudtreeAdapter3.this);
            view_comment.setOnClickListener(CloudtreeAdapter3.this);
            view_comment.setOnClickListener(CloudtreeAdapter3.this);
            tv_italk_too.setOnClickListener(CloudtreeAdapter3.this);
        }
    }

    /**
     * Adds nothing to the base holder; onBindViewHolder keeps it as a separate class so text-only
     * feeds get their own branch.
     */
    class ZeroPicHolder extends ViewHolder {
        public ZeroPicHolder(View view) {
            super(view);
        }
    }

    /**
     * rl_1picfeed is the container whose height loadUrlPicture resizes to fit the single picture's
     * aspect ratio.
     */
    class OnePicHolder extends ViewHolder {
        public AutoRelativeLayout rl_1picfeed;
        public ImageView sdv_1picfeed;

        public OnePicHolder(View view) {
            super(view);
            rl_1picfeed = (AutoRelativeLayout) view.findViewById(R.id.rl_1picfeed);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter3.this);
        }
    }

    /**
     * Shares ids with the one-picture layout; tapping the thumbnail or the play overlay both end
     * in the Play screen, the overlay through the ParamObject stored in its tag.
     */
    class OneVideoHolder extends ViewHolder {
        public AutoRelativeLayout rl_1picfeed;
        public ImageView sdv_1picfeed;
        public View view_play;

        public OneVideoHolder(View view) {
            super(view);
            rl_1picfeed = (AutoRelativeLayout) view.findViewById(R.id.rl_1picfeed);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            view_play = view.findViewById(R.id.view_play);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter3.this);
            view_play.setOnClickListener(CloudtreeAdapter3.this);
        }
    }

    /**
     * The two-to-five picture holders register every thumbnail with onClick, which maps the view
     * id to a zero-based picture index for startImageView.
     */
    class TwoPicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;

        public TwoPicHolder(View view) {
            super(view);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_2picfeed.setOnClickListener(CloudtreeAdapter3.this);
        }
    }

    class ThreePicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;
        public ImageView sdv_3picfeed;

        public ThreePicHolder(View view) {
            super(view);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed);
            sdv_3picfeed = (ImageView) view.findViewById(R.id.sdv_3picfeed);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_2picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_3picfeed.setOnClickListener(CloudtreeAdapter3.this);
        }
    }

    class FourPicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;
        public ImageView sdv_3picfeed;
        public ImageView sdv_4picfeed;

        public FourPicHolder(View view) {
            super(view);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed);
            sdv_3picfeed = (ImageView) view.findViewById(R.id.sdv_3picfeed);
            sdv_4picfeed = (ImageView) view.findViewById(R.id.sdv_4picfeed);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_2picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_3picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_4picfeed.setOnClickListener(CloudtreeAdapter3.this);
        }
    }

    /**
     * tv_5picfeed is the total-count label shown only when the feed has more than five images.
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
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed);
            sdv_3picfeed = (ImageView) view.findViewById(R.id.sdv_3picfeed);
            sdv_4picfeed = (ImageView) view.findViewById(R.id.sdv_4picfeed);
            sdv_5picfeed = (ImageView) view.findViewById(R.id.sdv_5picfeed);
            tv_5picfeed = (TextView) view.findViewById(R.id.tv_5picfeed);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_2picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_3picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_4picfeed.setOnClickListener(CloudtreeAdapter3.this);
            sdv_5picfeed.setOnClickListener(CloudtreeAdapter3.this);
        }
    }

    /**
     * Extends RecyclerView.ViewHolder directly, not the feed base holder, so setFeedShareParts and
     * the like and comment updates never touch date rows.
     */
    class AgeHolder extends RecyclerView.ViewHolder {
        AutoRelativeLayout rl_feeditem_container;
        AutoLinearLayout ll_calendar_bg;
        AutoLinearLayout ll_age_week_bg;
        TextView tv_month;
        TextView tv_day;
        TextView tv_age;
        TextView tv_week;
        View view_line_footprint;

        /**
         * itemView is the same view passed to super, so autoSize scales the inflated layout before
         * the lookups.
         */
        public AgeHolder(View view) {
            super(view);
            AutoUtils.autoSize(itemView);
            rl_feeditem_container = (AutoRelativeLayout) view.findViewById(R.id.rl_feeditem_container);
            ll_calendar_bg = (AutoLinearLayout) view.findViewById(R.id.ll_calendar_bg);
            ll_age_week_bg = (AutoLinearLayout) view.findViewById(R.id.ll_age_week_bg);
            tv_month = (TextView) view.findViewById(R.id.tv_month);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_age = (TextView) view.findViewById(R.id.tv_age);
            tv_week = (TextView) view.findViewById(R.id.tv_week);
            view_line_footprint = view.findViewById(R.id.view_line_footprint);
        }
    }

    /**
     * Its fields are filled by obtainLastMsgHolder after construction, not in this constructor.
     */
    class LastMsgHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_lastmsg;
        private ImageView iv_head;
        private TextView tv_newmsg;
        private View view_arrow;

        /**
         * The constructor stores only the view; callers must assign the child fields themselves.
         */
        public LastMsgHolder(View view) {
            super(view);
        }
    }

    /**
     * 访问部分
     */
    final class VisitHolder extends RecyclerView.ViewHolder {
        public View rcv_visited;
        private TextView tv_allfriends;
        private VisitedAdapter visitAdapter;
        public View view_arrow;

        public VisitHolder(View view) {
            super(view);
        }
    }

    /**
     * Same lookups as the pull-zoom header but without zoom registration; like that holder it
     * publishes its progress bar through pbWaiting.
     */
    final class HeaderHolder extends RecyclerView.ViewHolder {
        public ImageView sdv_baby_head;
        public ProgressBar pb_waiting;
        public TextView tv_name;
        public TextView tv_records_num;
        public TextView tv_invite;
        public TextView tv_invite_tip;
        private AutoRelativeLayout rl_nonet_bg;
        private AutoLinearLayout rl_invite_bg;
        private TextView tv_nonet_icon;
        private TextView tv_nonet_text;
        private TextView tv_allfriends;

        public HeaderHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            sdv_baby_head = (ImageView) itemView.findViewById(R.id.sdv_baby_head);
            pb_waiting = (ProgressBar) itemView.findViewById(R.id.pb_waiting);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_records_num = (TextView) itemView.findViewById(R.id.tv_records_num);
            tv_invite = (TextView) itemView.findViewById(R.id.tv_invite);
            tv_invite_tip = (TextView) itemView.findViewById(R.id.tv_invite_tip);
            rl_nonet_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_nonet_bg);
            rl_invite_bg = (AutoLinearLayout) itemView.findViewById(R.id.rl_invite_bg);
            tv_nonet_icon = (TextView) itemView.findViewById(R.id.tv_nonet_icon);
            tv_nonet_text = (TextView) itemView.findViewById(R.id.tv_nonet_text);
            tv_allfriends = (TextView) itemView.findViewById(R.id.tv_allfriends);

            tv_invite.setOnClickListener(CloudtreeAdapter3.this);
            sdv_baby_head.setOnClickListener(CloudtreeAdapter3.this);
            rl_invite_bg.setOnClickListener(CloudtreeAdapter3.this);
            // Exposes this header's progress bar to setWaitingResource; before any header holder
            // exists that method does nothing.
            pbWaiting = pb_waiting;
        }
    }

    /**
     * The header type actually created for TYPE_HEADER; besides binding it registers its zoom
     * image and info container with the PullZoomRecyclerView.
     */
    public class PullZoomHeaderHolder extends RecyclerView.ViewHolder {
        private AutoRelativeLayout rl_babyinfo;
        public ImageView iv_zoomview;
        public ImageView sdv_baby_head;
        public ProgressBar pb_waiting;
        public TextView tv_name;
        public TextView tv_records_num;
        public TextView tv_invite;
        public TextView tv_invite_tip;
        private AutoRelativeLayout rl_nonet_bg;
        private AutoLinearLayout rl_invite_bg;
        private TextView tv_nonet_icon;
        private TextView tv_nonet_text;
        private TextView tv_allfriends;

        public PullZoomHeaderHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_babyinfo = (AutoRelativeLayout) itemView.findViewById(R.id.rl_babyinfo);
            rl_nonet_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_nonet_bg);
            rl_invite_bg = (AutoLinearLayout) itemView.findViewById(R.id.rl_invite_bg);
            iv_zoomview = (ImageView) itemView.findViewById(R.id.iv_zoomview);
            sdv_baby_head = (ImageView) itemView.findViewById(R.id.sdv_baby_head);
            pb_waiting = (ProgressBar) itemView.findViewById(R.id.pb_waiting);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_records_num = (TextView) itemView.findViewById(R.id.tv_records_num);
            tv_invite = (TextView) itemView.findViewById(R.id.tv_invite);
            tv_invite_tip = (TextView) itemView.findViewById(R.id.tv_invite_tip);
            tv_nonet_icon = (TextView) itemView.findViewById(R.id.tv_nonet_icon);
            tv_nonet_text = (TextView) itemView.findViewById(R.id.tv_nonet_text);
            tv_allfriends = (TextView) itemView.findViewById(R.id.tv_allfriends);

            tv_invite.setOnClickListener(CloudtreeAdapter3.this);
            sdv_baby_head.setOnClickListener(CloudtreeAdapter3.this);
            rl_invite_bg.setOnClickListener(CloudtreeAdapter3.this);
            pbWaiting = pb_waiting;
            // mRecyclerView is dereferenced here, so the adapter must be given a non-null
            // PullZoomRecyclerView before the header row is first created.
            mRecyclerView.setZoomView(iv_zoomview);
            mRecyclerView.setHeaderContainer(rl_babyinfo);
        }
    }

    /**
     * pb_waiting and tv_waiting are assigned by obtainLodingFooter after construction.
     */
    final class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar pb_waiting;
        private TextView tv_waiting;

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Row for guide and link entries of types 3 and 4; it has no comment section, and its
     * container carries the entity tag that onClick reads.
     */
    private class FeedNewHolder extends RecyclerView.ViewHolder {
        public AutoRelativeLayout rl_feeditem_container;
        View view_feed_arrow;
        public AutoLinearLayout ll_content;
        public ImageView sdv_1picfeed;

        public FeedNewHolder(View view) {
            super(view);
            AutoUtils.autoSize(itemView);
            rl_feeditem_container = (AutoRelativeLayout) view.findViewById(R.id.rl_feeditem_container);
            view_feed_arrow = view.findViewById(R.id.view_feed_arrow);
            ll_content = (AutoLinearLayout) view.findViewById(R.id.ll_content);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            // The container tag is set in onBindViewHolder; onClick dispatches by entity type from
            // it.
            rl_feeditem_container.setOnClickListener(CloudtreeAdapter3.this);
        }
    }

    /**
     * Every field below is used as shared state across binding, click handling and the refresh
     * methods.
     */
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Points at the list returned by Feed.getFeedList(); refreshData replaces it, and the refresh
     * methods edit the entities it holds in place.
     */
    private ArrayList<FeedListEntity> mData;
    /**
     * Written by whichever header holder was constructed last.
     */
    private ProgressBar pbWaiting;

    /**
     * Only the inflater, context and target list are captured; mData stays null until refreshData
     * runs, and getItemCount then counts only the header and banner rows plus the footer.
     */
    public CloudtreeAdapter3(Activity context, PullZoomRecyclerView recyclerView) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mRecyclerView = recyclerView;
    }

    /**
     * Returns 400 until the header has been bound with a nonzero measured height, which
     * onBindViewHolder stores on a later bind if the first measure gives 0.
     */
    public int getHeaderMeasureHeight() {
        return headerHeight == 0 ? 400 : headerHeight;
    }

    /**
     * Swaps both the indeterminate and progress drawables of the header spinner to the given
     * resource.
     */
    public void setWaitingResource(int rId) {
        if (pbWaiting != null) {
            pbWaiting.setIndeterminateDrawable(mContext.getResources().getDrawable(rId));
            pbWaiting.setProgressDrawable(mContext.getResources().getDrawable(rId));
        }
    }

    /**
     * Network state codes: 2 after onWifi, 1 after onMobile, 0 after onNoConnection; only 0
     * changes the header, showing the no-network strip, and each call rebinds position 0.
     */
    public void onWifi() {
        NET_WORK_TYPE = 2;
        notifyItemChanged(0);
    }

    public void onMobile() {
        NET_WORK_TYPE = 1;
        notifyItemChanged(0);
    }

    public void onNoConnection() {
        NET_WORK_TYPE = 0;
        notifyItemChanged(0);
    }

    /**
     * Applies full-screen-width layout params with equal top and bottom margins of 5 density units
     * and a bottom padding of 12; with a min density of 3 that is 15 px margins and 36 px padding.
     */
    private void setMargin(View view) {
        if (margin == 0)
            margin = (int) (5 * Utils.getMinDensity());
        if (padding == 0)
            padding = (int) (12 * Utils.getMinDensity());
        if (padding2 == 0)
            padding2 = (int) (8 * Utils.getMinDensity());
        // A height of -2 is WRAP_CONTENT.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, -2);
        ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
        m.setMargins(0, margin, 0, margin);
        view.setLayoutParams(m);
        view.setPadding(0, 0, 0, padding);
    }

    /**
     * 修改点赞列表
     *
     * @param feedId
     */
    public void refreshLike(long feedId, long spaceId) {
        // Finds the feed by both feed id and space id and mirrors the current like state: when
        // getIslike() is 1 the current user is appended as a liker and the count raised, otherwise
        // the first liker with the user's uid is removed and the count lowered.
        if (mData != null && mData.size() > 0) {
            FeedListEntity entity;
            // Stays -1 when no entity matches, so the pos > 0 test below skips the notify; a match
            // always gives at least 1 because the header occupies position 0.
            int pos = -1;
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                entity = mData.get(i);
                if (entity.getFeedId() == feedId && entity.getSpaceId() == spaceId) {
                    // Clears the entity's like-changed flag as soon as the feed is found, before
                    // the list is edited.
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
                        // With a null like list nothing is removed and the count is left as it
                        // was.
                        ArrayList<LikerEntity> likeList = entity.getLikeList();
                        if (likeList != null) {
                            for (int j = 0; j < likeList.size(); j++) {
                                if (ui.getUid() == likeList.get(j).getUid()) {
                                    likeList.remove(j);
                                    entity.reduceLikeCount();
                                    break;
                                }
                            }
                        }
                    }
                    // Adds the one or two leading rows to turn a data index into an adapter
                    // position; with the banner showing, data index 3 becomes position 5.
                    pos = i + getMinItemCount();
                    break;
                }
            }
            // A pending ParamObject from a comment-button tap takes priority: only the praise part
            // of that stored holder is redrawn, and notifyItemChanged is not called.
            if (mParamObject != null) {
                refreshCommentPart(true);
            } else if (pos > 0) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * 修改评论列表
     *
     * @param feedId
     */
    public void refreshComment(long feedId, long spaceId, String comment) {
        // Appends a new top-level comment by the current user to the matching feed, matched by
        // feed id and space id, and raises its comment count.
        if (mData != null && mData.size() > 0) {
            FeedListEntity entity;
            int pos = -1;
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                entity = mData.get(i);
                if (entity.getFeedId() == feedId && entity.getSpaceId() == spaceId) {
                    SpaceEnterEntity ui = Space.getEnterEntity();

                    // The count is raised before the comment is added, so the entity holds the new
                    // count by the time either refresh path reads it.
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
            // With a stored ParamObject only the comment list of that holder is redrawn; otherwise
            // the row is rebound through notifyItemChanged.
            if (mParamObject != null) {
                refreshCommentPart(false);
            } else if (pos > 0) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * 修改评论列表
     */
    public void refreshComment(CommentEntity ce, String connent) {
        // Reply variant: matches by the replied-to comment's feed id and the global
        // Service.spaceId, and stamps the new comment with Service.uid.
        if (mData != null && mData.size() > 0) {
            FeedListEntity entity;
            int pos = -1;
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                entity = mData.get(i);
                // Unlike the overload above, the space id comes from Service.spaceId, so only
                // feeds of the current space can match.
                if (entity.getFeedId() == ce.getFeedId() && entity.getSpaceId() == Service.spaceId) {
                    SpaceEnterEntity ui = Space.getEnterEntity();
                    CommentEntity comment = new CommentEntity();
                    comment.setNickname(ui.getShowNickname());
                    comment.setUid(Service.uid);
                    comment.setFeedId(ce.getFeedId());
                    comment.setConnent(connent);
                    // Replying to one's own comment stores an empty "to" name; otherwise the
                    // original author's nickname is used.
                    comment.setTo(ce.getUid() == ui.getUid() ? "" : ce.getNickname());
                    entity.addCommentCount();
                    entity.addComment(comment);
                    pos = i + getMinItemCount();
                    break;
                }
            }
            if (mParamObject != null) {
                refreshCommentPart(false);
            } else if (pos > 0) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Redraws one part of the row stored in mParamObject and then clears it, so each comment tap
     * allows one in-place refresh; with refreshPraise true only the liker names are redrawn,
     * otherwise only the comment list.
     */
    private void refreshCommentPart(boolean refreshPraise) {
        StringBuilder sbLike = new StringBuilder();
        FeedListEntity entity = mParamObject.entity;
        // Raw cast of the generic holder; holders stored here come from setFeedShareParts, which
        // always stores the feed base holder.
        ViewHolder viewHolder = (ViewHolder) mParamObject.holder;
        // If the holder or entity is null, mParamObject is not cleared, so the next refresh call
        // sees it again.
        if (viewHolder != null && entity != null) {

            // Builds plain comma-joined nicknames here, while setFeedShareParts builds colored
            // HTML, so the praise text looks different until the row is next bound.
            if (refreshPraise) {

                ArrayList<LikerEntity> likeList = entity.getLikeList();
                Space.getUserInfo();
                if (likeList != null && likeList.size() > 0) {
                    LikerEntity le;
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
                // Both the comment list and the reply text are hidden when the feed has no
                // comments.
                viewHolder.rcv_comment.setVisibility(entity.getCommentCount() == 0 ? View.GONE : View.VISIBLE);
                viewHolder.tv_italk_too.setVisibility(entity.getCommentCount() == 0 ? View.GONE : View.VISIBLE);
                // Passes position 0 and no item view, unlike the full bind in setFeedShareParts,
                // which passes the real position and row view.
                viewHolder.commentAdapter.setData(entity, 0, null);
            }
            // Cleared only after a successful redraw, so the next like or comment change on
            // another row falls back to notifyItemChanged.
            mParamObject = null;
        }
    }

    /**
     * Position 0 is always the header; position 1 is the banner only while the last message is not
     * fully shown; the index equal to data size plus leading rows is the footer. Example: with the
     * banner showing and three feeds, positions 2 to 4 are feeds and 5 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // The header test comes before any access to mData, so position 0 works even before
        // refreshData.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1 && mLastMessage != null && !mLastMessage.isCompleteshow()) {
            return TYPE_LAST_MESSAGE;
        }
        // getItemCount only includes this index when Service.spaceId is nonzero, so the footer
        // type is requested only then.
        if (position == mData.size() + getMinItemCount()) {
            return TYPE_LOADING_FOOTER;
        }
        // The looked-up entity is kept in the cacheentity field, shared with the rest of the
        // adapter.
        cacheentity = mData.get(position - getMinItemCount());
        if (cacheentity != null) {
            // Entity type decides first: 0 is a date row, 3 or 4 a guide or link row, and only
            // then does a nonzero video count win over the image count.
            if (cacheentity.getType() == 0) {
                type = TYPE_AGE;
            } else if (cacheentity.getType() == 3 || cacheentity.getType() == 4) {
                type = TYPE_FEEDNEW;
            } else if (cacheentity.getVideoCount() > 0) {
                type = TYPE_1VIDEO;
            } else {
                // Image count picks the layout: 0 to 4 map to their own holders, and any count of
                // 5 or more uses the five-picture layout.
                int count = cacheentity.getImageCount();
                switch (count) {
                    case 0:
                        type = TYPE_0PIC;
                        break;
                    case 1:
                        type = TYPE_1PIC;
                        break;
                    case 2:
                        type = TYPE_2PIC;
                        break;
                    case 3:
                        type = TYPE_3PIC;
                        break;
                    case 4:
                        type = TYPE_4PIC;
                        break;
                    // Covers counts above 5 as well as 5; the five-picture bind shows a total
                    // label when more exist.
                    default:
                        type = TYPE_5PIC;
                        break;
                }
            }
        } else {
            // A null entity gives -1, which onCreateViewHolder turns into an empty placeholder
            // view that onBindViewHolder leaves alone.
            return -1;
        }
        return type;
    }

    /**
     * Number of rows before the first feed: 1 for the header alone, 2 while a last message exists
     * and is not fully shown.
     */
    public int getMinItemCount() {
        return mLastMessage == null || mLastMessage.isCompleteshow() ? 1 : 2;
    }

    /**
     * Header and banner rows plus the feed count, plus one footer row only when Service.spaceId is
     * nonzero; with the banner, 3 feeds and a space id this gives 2 + 3 + 1 = 6.
     */
    @Override
    public int getItemCount() {
        return (mData == null ? getMinItemCount() : getMinItemCount() + mData.size())
                + (Service.spaceId == 0 ? 0 : 1);
    }

    /**
     * Only stores the flag; the footer shows the change the next time it is bound.
     */
    public void setShowFooter(boolean showFooter) {
        mShowFooter = showFooter;

    }

    public boolean isShowFooter() {
        return mShowFooter;
    }

    /**
     * 刷新整体数据列表
     *
     * @param resetFooterflag 是否需要重置列表底部标志,true为需要，false为不需要
     */
    public void refreshData(boolean resetFooterflag, boolean changeInviteText) {
        // Resetting the footer flag makes the footer show the loading state again on its next
        // bind.
        if (resetFooterflag) {
            mShowFooter = true;
        }
        mChangeInviteText = changeInviteText;
        // Reloads both the banner message and the feed list from their models, so position layout
        // may shift and a full notifyDataSetChanged is used.
        mLastMessage = Space.getLastMessage();
        mData = Feed.getFeedList();
        // Assumes Feed.getFeedList() returns a non-null list.
        listSize = mData.size();
        notifyDataSetChanged();
    }

    /**
     * 根据不确定字段修改列表的某一项
     *
     * @param pubtime  发布时间
     * @param subject  正文
     * @param feedId   服务器返回的id
     */
    public void refreshItembyFields(String pubtime, String subject, String feedId) {
        // Gives a locally posted feed its server id: it looks for a type-1 feed whose id is still
        // 0, whose sort time in seconds equals the parsed publish time and whose text equals the
        // subject, then assigns the id and rebinds that row.
        if (mData != null && mData.size() > 0) {
            try {
                // Parse errors and a non-numeric feedId both land in the empty catch, leaving the
                // list untouched.
                Date d = Service.getFormatter("yyyy-MM-dd HH:mm:ss").parse(pubtime);
                long sortTime = d.getTime() / 1000;
                FeedListEntity feed;
                int index = -1;
                for (int i = 0; i < mData.size(); i++) {
                    feed = mData.get(i);
                    // Only the first matching entry receives the id; a second identical post at
                    // the same second keeps id 0.
                    if (feed.getType() == 1 && feed.getFeedId() == 0
                            && feed.getSortTime() == sortTime
                            && Utils.isStrEqual(feed.getText(), subject)) {
                        // Once the id is nonzero, tapping the row opens the detail screen, since
                        // onClick skips feeds with id 0.
                        feed.setFeedId(Long.parseLong(feedId));
                        index = i;
                        break;
                    }
                }
                // The data index is shifted by the leading rows before notifying, as in the other
                // refresh methods.
                if (index != -1) {
                    notifyItemChanged(getMinItemCount() + index);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Expects an adapter position, including the leading header and banner rows.
     */
    public void refreshPosition(int itemPos) {
        notifyItemChanged(itemPos);
    }

    /**
     * 获取最新消息条目
     *
     * @return
     */
    private LastMsgHolder obtainLastMsgHolder() {
        // The banner is inflated without a parent, so its height is set explicitly to 32 density
        // units across the full screen width before the child views are scaled.
        LastMsgHolder holder;
        try {
            // A null parent gives no parent layout params, which is why params are built by hand
            // on the next lines.
            View topview = mInflater.inflate(R.layout.item_cloudtree_lastmsg, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, (int) (32 * Utils.getMinDensity()));
            topview.setLayoutParams(lp);
            RelativeLayout rl_lastmsg = (RelativeLayout) topview.findViewById(R.id.rl_lastmsg);
            Uiutil.scalParamFix(rl_lastmsg, 48);
            TextView tv_newmsg = (TextView) topview.findViewById(R.id.tv_newmsg);
            Uiutil.scalParamFix(tv_newmsg, 49);
            tv_newmsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
            ImageView iv_head = (ImageView) topview.findViewById(R.id.iv_head);
            Uiutil.scalParamFix(iv_head, 49);
            View view_arrow = topview.findViewById(R.id.view_arrow);
            Uiutil.scalParamFix(view_arrow, 52);
            // The banner's tap goes to onClick's rl_lastmsg branch, which hides this row and opens
            // the message screen.
            rl_lastmsg.setOnClickListener(this);
            holder = new LastMsgHolder(topview);
            holder.rl_lastmsg = rl_lastmsg;
            holder.iv_head = iv_head;
            holder.tv_newmsg = tv_newmsg;
            holder.view_arrow = view_arrow;
        } catch (Exception e) {
            // Any inflation or lookup failure gives a holder on a blank view whose child fields
            // stay null.
            holder = new LastMsgHolder(new View(mContext));
        }
        return holder;
    }

    /**
     * With hasHeader at its initial false, the holder's layout position is returned unchanged.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return hasHeader ? position - 1 : position;
    }

    /**
     * Builds a full-width row with a bottom margin of 5 density units, lazily computing the shared
     * margin field as setMargin does.
     */
    private VisitHolder obtainVisitPart() {
        VisitHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_visitpart2, null);
            if (margin == 0)
                margin = (int) (5 * Utils.getMinDensity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, -2);
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
            m.setMargins(0, 0, 0, margin);
            topview.setLayoutParams(m);
            holder = new VisitHolder(topview);
        } catch (Exception e) {
            // Like the other obtain methods, any failure still returns a holder, wrapping a blank
            // view.
            holder = new VisitHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Builds the footer row with a 10 density-unit bottom margin and keeps references to its
     * spinner and text.
     */
    private FooterViewHolder obtainLodingFooter() {
        FooterViewHolder holder;
        try {
            View view = mInflater.inflate(R.layout.cloudtree_loading_footer, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -2);
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
            m.bottomMargin = (int) (10 * Utils.getMinDensity());
            view.setLayoutParams(m);
            ProgressBar pb_waiting = (ProgressBar) view.findViewById(R.id.pb_waiting);
            TextView tv_waiting = (TextView) view.findViewById(R.id.tv_waiting);
            // Text size is given in raw pixels scaled by Utils.px(), bypassing the system font
            // scale.
            tv_waiting.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
            holder = new FooterViewHolder(view);
            holder.pb_waiting = pb_waiting;
            holder.tv_waiting = tv_waiting;
        } catch (Exception e) {
            holder = new FooterViewHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Most layouts are inflated against the parent with attachToRoot false so they get proper
     * layout params; the banner, visit and footer rows come from obtain methods that set params by
     * hand.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case TYPE_HEADER:
                // Constructing this holder also registers its views with the PullZoomRecyclerView.
                vh = new PullZoomHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_header3, viewGroup, false));
                break;
            case TYPE_VISITPART:
                vh = obtainVisitPart();
                break;
            case TYPE_0PIC:
                vh = new ZeroPicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_feed0, viewGroup, false));
                break;
            case TYPE_1PIC:
                vh = new OnePicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_feed1, viewGroup, false));
                break;
            case TYPE_2PIC:
                vh = new TwoPicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_feed2, viewGroup, false));
                break;
            case TYPE_3PIC:
                vh = new ThreePicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_feed3, viewGroup, false));
                break;
            case TYPE_4PIC:
                vh = new FourPicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_feed4, viewGroup, false));
                break;
            case TYPE_5PIC:
                vh = new FivePicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_feed5, viewGroup, false));
                break;
            case TYPE_AGE:
                vh = new AgeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_age2, viewGroup, false));
                break;
            case TYPE_1VIDEO:
                vh = new OneVideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_feed1video, viewGroup, false));
                break;
            case TYPE_LOADING_FOOTER:
                vh = obtainLodingFooter();
                break;
            case TYPE_LAST_MESSAGE:
                vh = obtainLastMsgHolder();
                break;
            case TYPE_FEEDNEW:
                vh = new FeedNewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_feednew, viewGroup, false));
                break;
            default:
                // Fallback for unknown types, including -1 from a null entity; an anonymous holder
                // on an empty view matches no bind branch.
                vh = new RecyclerView.ViewHolder(new View(mContext)) {};
                break;
        }
        return vh;
    }

    /**
     * 加载头像用
     */
    private void loadheadPicture(final ImageView iv, String path) {
        // Downloads the avatar at original size to a file, decodes a centered square region from
        // it and shows it as a circular drawable; on failure a default head image on a transparent
        // background is shown.
        Glide.with(mContext).load(path).downloadOnly(new ProgressTarget<String, File>(path, null) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // The background is reset so no ring or placeholder from an earlier bind stays
                // visible.
                iv.setBackgroundResource(R.color.transparent);
                iv.setImageResource(R.mipmap.ic_default_head);
            }

            @Override
            public void onProgress(long bytesRead, long expectedLength) {
            }

            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                // The file is decoded twice: first bounds only, to size the crop, then just the
                // chosen region, so the full bitmap is never held in memory.
                super.onResourceReady(resource, animation);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                    // outWidth and outHeight are filled by the bounds-only decode without
                    // allocating pixels.
                    int width = options.outWidth;
                    int height = options.outHeight;
                    Rect bsrc = new Rect();
                    bsrc.left = 0;
                    bsrc.right = width;
                    // Integer times float is truncated back to int; with hScale at 1 the width is
                    // unchanged.
                    width *= hScale;

                    // Portrait images are cut to a centered square: a 600x900 image gives top 150
                    // and bottom 750, a 600x600 square; landscape or square images keep their full
                    // height.
                    if (height > width) {
                        bsrc.top = height / 2 - width / 2;
                        bsrc.bottom = height / 2 + width / 2;
                    } else {
                        bsrc.top = 0;
                        bsrc.bottom = height;
                    }
                    // Region decoding reads only the crop rectangle; the decoder is recycled right
                    // after to free its native resources.
                    BitmapRegionDecoder mBitamapRegionDecoder = BitmapRegionDecoder.newInstance(resource.getAbsolutePath(), true);
                    Bitmap bmp = mBitamapRegionDecoder.decodeRegion(bsrc, null);
                    mBitamapRegionDecoder.recycle();
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(mContext.getResources(), bmp);
                    circularBitmapDrawable.setCircular(true);
                    // Background and image are set together so the circle sits on its ring
                    // background only when the load succeeded.
                    iv.setBackgroundResource(R.drawable.debug_bg9);
                    iv.setImageDrawable(circularBitmapDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Original size means Glide neither waits for the view's measured size nor downsamples
            // the file.
            @Override
            public void getSize(SizeReadyCallback cb) {
                // 按原图尺寸下载
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
        });
    }

    private FeedListEntity cacheentity = null;

    /**
     * Dispatches on the holder class rather than on the view type, and computes the data index as
     * position minus getMinItemCount() for every feed row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The header reads its settings, member count and invite state from the Space model on
        // each bind, not from mData.
        if (viewHolder instanceof PullZoomHeaderHolder) {
            PullZoomHeaderHolder holder = (PullZoomHeaderHolder) viewHolder;
            // Only code 0 shows the no-network strip; both 1 and 2 hide it.
            if (NET_WORK_TYPE == 0) {
                holder.rl_nonet_bg.setVisibility(View.VISIBLE);
            } else {
                holder.rl_nonet_bg.setVisibility(View.GONE);
            }

            SettinginfoEntity entity = Space.getSettingInfo();
            if (entity != null) {
                // A URL containing default_icon.png is treated like an empty one and shows the
                // local default head without a download.
                if (!TextUtils.isEmpty(entity.getIconUrl()) && !entity.getIconUrl().contains("default_icon.png")) {
                    loadheadPicture(holder.sdv_baby_head, entity.getIconUrl());
                } else {
                    holder.sdv_baby_head.setBackgroundResource(R.drawable.debug_bg9);
                    holder.sdv_baby_head.setImageResource(R.mipmap.ic_default_head);
                }
                String name = entity.getName();
                // Names over 14 characters are cut to their first 14; an empty name leaves the
                // previous text in place.
                if (!TextUtils.isEmpty(name) && name.length() > 0)
                    holder.tv_name.setText(name.length() > 14 ? name.substring(0, 14) : name);
                holder.tv_records_num.setText(TextUtils.isEmpty(entity.getAge()) ? "" : entity.getAge());
            }
            // memberCount stays 0 without an enter entity, which falls through to the
            // invite-rotation branch below.
            SpaceEnterEntity enter = Space.getEnterEntity();
            int memberCount = 0;
            if (enter != null) {
                memberCount = enter.getMenberCount();
                holder.tv_allfriends.setText(memberCount + "位亲友");
            }
            // From five members on, the invite button shows a fixed label with the relation looked
            // up by name from Common, and the tip bubble is hidden.
            if (memberCount >= 5) {
                holder.tv_invite.setText("邀请亲友");
                holder.tv_invite_tip.setVisibility(View.GONE);
                holder.tv_invite.setTag(Common.getRelationEntity("其他"));
            } else if (mChangeInviteText) {
                mChangeInviteText = false;
                RelationListEntity tagRelation = (RelationListEntity) holder.tv_invite.getTag();
                // The current tag's relation name, or an empty string when untagged, is passed to
                // Common.randomRelation2Invite; a null result leaves the button and tip as they
                // were.
                RelationListEntity relation = Common.randomRelation2Invite(tagRelation == null ? "" : tagRelation.getName());
                if (relation != null) {
                    // The tip's maximum width is twice the invite width, computed once.
                    if (inviteTipInitWidth == 0) {
                        inviteTipInitWidth = getInviteWidth() * 2;
                    }
                    holder.tv_invite_tip.setVisibility(View.VISIBLE);
                    holder.tv_invite.setTag(relation);
                    if (relation.getId() == 0) {
                        holder.tv_invite.setText("邀请亲友");
                    } else {
                        holder.tv_invite.setText("邀请" + relation.getName());
                    }
                    ArrayList<String> tipList = relation.getTipList();
                    if (tipList != null) {
                        // Picks one tip at random; an empty tip list would make nextInt throw
                        // because its bound must be positive.
                        String text = tipList.get(new Random().nextInt(tipList.size()));
                        holder.tv_invite_tip.setText(text);
                        ViewGroup.LayoutParams lp = holder.tv_invite_tip.getLayoutParams();
                        // Width per character is the maximum width over 14. Example: a 1080 px
                        // screen gives an invite width of 253 and a maximum of 506, so about 36.1
                        // px per character; a 6-character tip is about 216.9 + 50 and ends up 266
                        // px.
                        float f = inviteTipInitWidth / 14.0f;
                        float f1 = f * text.length();
                        // Tips shorter than 8 characters get 50 px extra; the new width applies at
                        // the next layout pass.
                        lp.width = (int) (f1 + ((text.length() < 8) ? 50 : 0));
                    }
                }
            }
            // The measured height is 0 before the first layout, so this keeps retrying on later
            // binds until a real value is stored.
            if (headerHeight == 0)
                headerHeight = holder.itemView.getMeasuredHeight();
        } else if (viewHolder instanceof VisitHolder) {
            // 访问部分无需绑定数据
        } else if (viewHolder instanceof LastMsgHolder) {
            LastMsgHolder holder = (LastMsgHolder) viewHolder;
            // The banner shows the unread count from the enter entity and the sender's icon loaded
            // as a circular bitmap.
            if (mLastMessage != null) {
                SpaceEnterEntity entity = Space.getEnterEntity();
                if (entity != null) {
                    holder.tv_newmsg.setText("您有" + entity.getUnreadCount() + "条新消息");
                }
                ((LastMsgHolder) viewHolder).iv_head.setBackgroundResource(R.mipmap.ic_default_head);
                // centerCrop before the rounded drawable gives a circle from the middle of the
                // sender's icon; the default head background stays behind it.
                Glide.with(mContext).load(mLastMessage.getFromIcon()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.iv_head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.iv_head.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        } else if (viewHolder instanceof OnePicHolder) {
            OnePicHolder holder = (OnePicHolder) viewHolder;
            // Picture and video rows first tag the root and every thumbnail with the entity so
            // onClick and startImageView can recover it later.
            FeedListEntity entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_1PIC, holder, entity);
            if (entity != null) {
                // Assumes the preview list holds at least one picture, which the 1-picture view
                // type implies.
                PictureEntity pic = entity.getImagePreList().get(0);
                loadUrlPicture(holder.sdv_1picfeed, pic, true, holder.rl_1picfeed);
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof OneVideoHolder) {
            OneVideoHolder holder = (OneVideoHolder) viewHolder;
            FeedListEntity entity = mData.get(position - getMinItemCount());
            // VideoEntity is passed where loadUrlPicture takes a PictureEntity, so the video
            // thumbnail loads through the same path as a picture.
            setSdvImagewithTag(TYPE_1VIDEO, holder, entity);
            if (entity != null) {
                VideoEntity video = entity.getVideoList().get(0);
                loadUrlPicture(holder.sdv_1picfeed, video, true, holder.rl_1picfeed);
                setFeedShareParts(viewHolder, position, entity);
            }
            // The play overlay keeps its own ParamObject; onClick reads only its entity to start
            // playback.
            ParamObject po = new ParamObject(position, TYPE_1PIC, viewHolder, entity);
            holder.view_play.setTag(po);
        } else if (viewHolder instanceof TwoPicHolder) {
            TwoPicHolder holder = (TwoPicHolder) viewHolder;
            FeedListEntity entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_2PIC, holder, entity);
            if (entity != null) {
                PictureEntity pic = entity.getImagePreList().get(0);
                // Multi-picture rows pass isOnepic false, so the grid cells keep their layout
                // sizes and are not resized by aspect ratio.
                loadUrlPicture(holder.sdv_1picfeed, pic, false);
                pic = entity.getImagePreList().get(1);
                loadUrlPicture(holder.sdv_2picfeed, pic, false);
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof AgeHolder) {
            AgeHolder holder = (AgeHolder) viewHolder;
            int pos = position - getMinItemCount();
            // The dotted line above a date row is hidden only for the first data item, so the
            // timeline starts at the top date.
            holder.view_line_footprint.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
            FeedListEntity entity = mData.get(pos);
            if (entity != null) {
                holder.tv_month.setText(entity.getMonth() + "月");
                holder.tv_day.setText(entity.getDay() + "");
                holder.tv_age.setText(entity.getAge());
                holder.tv_week.setText(entity.getWeekdayStr());
            }
        } else if (viewHolder instanceof ThreePicHolder) {
            ThreePicHolder holder = (ThreePicHolder) viewHolder;
            FeedListEntity entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_3PIC, holder, entity);
            if (entity != null) {
                PictureEntity pic = entity.getImagePreList().get(0);
                loadUrlPicture(holder.sdv_1picfeed, pic, false);
                pic = entity.getImagePreList().get(1);
                loadUrlPicture(holder.sdv_2picfeed, pic, false);
                pic = entity.getImagePreList().get(2);
                loadUrlPicture(holder.sdv_3picfeed, pic, false);
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof FourPicHolder) {
            FourPicHolder holder = (FourPicHolder) viewHolder;
            FeedListEntity entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_4PIC, holder, entity);
            if (entity != null) {
                PictureEntity pic = entity.getImagePreList().get(0);
                loadUrlPicture(holder.sdv_1picfeed, pic, false);
                pic = entity.getImagePreList().get(1);
                loadUrlPicture(holder.sdv_2picfeed, pic, false);
                pic = entity.getImagePreList().get(2);
                loadUrlPicture(holder.sdv_3picfeed, pic, false);
                pic = entity.getImagePreList().get(3);
                loadUrlPicture(holder.sdv_4picfeed, pic, false);
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof FivePicHolder) {
            FivePicHolder holder = (FivePicHolder) viewHolder;
            FeedListEntity entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_5PIC, holder, entity);
            if (entity != null) {
                PictureEntity pic = entity.getImagePreList().get(0);
                loadUrlPicture(holder.sdv_1picfeed, pic, false);
                pic = entity.getImagePreList().get(1);
                loadUrlPicture(holder.sdv_2picfeed, pic, false);
                pic = entity.getImagePreList().get(2);
                loadUrlPicture(holder.sdv_3picfeed, pic, false);
                pic = entity.getImagePreList().get(3);
                loadUrlPicture(holder.sdv_4picfeed, pic, false);
                pic = entity.getImagePreList().get(4);
                loadUrlPicture(holder.sdv_5picfeed, pic, false);
                // The label shows the full image count, for example 8, while only the first five
                // previews are shown.
                if (entity.getImageCount() > 5) {
                    holder.tv_5picfeed.setVisibility(View.VISIBLE);
                    holder.tv_5picfeed.setText("共" + entity.getImageCount() + "张图片");
                } else {
                    holder.tv_5picfeed.setVisibility(View.GONE);
                }
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof ZeroPicHolder) {
            FeedListEntity entity = mData.get(position - getMinItemCount());
            // A text-only row tags only its root, since it has no thumbnails.
            viewHolder.itemView.setTag(entity);
            if (entity != null) {
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) viewHolder;
            if (holder != null) {
                // The footer shows the loading state until setShowFooter(false) or a refresh
                // without a reset turns it off; then it shows the space creation date if the enter
                // entity exists.
                if (mShowFooter) {
                    holder.pb_waiting.setVisibility(View.VISIBLE);
                    holder.tv_waiting.setVisibility(View.VISIBLE);
                    holder.tv_waiting.setText("正在加载...");
                } else {
                    // Without an enter entity the spinner hides but the text keeps whatever it
                    // showed before.
                    SpaceEnterEntity entity = Space.getEnterEntity();
                    holder.pb_waiting.setVisibility(View.GONE);
                    if (entity != null) {
                        holder.tv_waiting.setVisibility(View.VISIBLE);
                        holder.tv_waiting.setText("在" + entity.getSpaceCreateDate() + "创建了云朵树");
                    }
                }
            }
        } else if (viewHolder instanceof FeedNewHolder) {
            FeedNewHolder holder = (FeedNewHolder) viewHolder;
            if (holder != null) {
                FeedListEntity entity = mData.get(position - getMinItemCount());
                if (entity != null) {
                    PictureEntity pe;
                    pe = new PictureEntity();
                    // With no image, a bundled asset URL is used and marked as isSd, which sends
                    // it down Glide's direct bitmap path instead of the download-and-crop path.
                    pe.setPictureUrl(TextUtils.isEmpty(entity.getImage()) ? "file:///android_asset/picture_feednew.png" : entity.getImage());
                    pe.setSd(TextUtils.isEmpty(entity.getImage()));
                    loadUrlPicture(holder.sdv_1picfeed, pe, true);
                    // The tag lets onClick decide between the guide broadcast for type 3 and the
                    // web page for type 4.
                    holder.rl_feeditem_container.setTag(entity);
                }
            }
        }
    }

    /**
     * Cached single-picture width in pixels; zero means not yet computed.
     */
    private int onepicWidth = 0;

    /**
     * Scales the screen width by 594/750: a 1080 px screen gives (int) 855.36 = 855. This is both
     * the width basis and the square placeholder height for single pictures.
     */
    private int getOnepicWidth() {
        if (onepicWidth == 0) {
            onepicWidth = (int) (AppConst.SCREEN_WIDTH / 750f * 594);
        }
        return onepicWidth;
    }

    private int inviteWidth = 0;

    /**
     * Scales the screen width by 176/750: a 1080 px screen gives (int) 253.44 = 253; the header
     * doubles it for the tip's maximum width.
     */
    private int getInviteWidth() {
        if (inviteWidth == 0) {
            inviteWidth = (int) (AppConst.SCREEN_WIDTH / 750f * 176);
        }
        return inviteWidth;
    }

    /**
     * 加载单图用
     */
    private void loadUrlPicture(final ImageView imageView, final PictureEntity pic, final boolean isOnepic, final View... vs) {
        // A view that already shows this URL is left alone, so rebinding the same feed does not
        // reload or flicker; the tag is written only after a successful load.
        PictureEntity tagEntity = (PictureEntity) imageView.getTag(R.id.picture_tag);
        if (tagEntity != null) {
            try {
                // A null URL on the stored picture throws into the empty catch and the load then
                // proceeds.
                if (tagEntity.getPictureUrl().equals(pic.getPictureUrl())) {
                    return;
                }
            } catch (Exception e) {

            }
        }
        // The optional container first gets a square placeholder height of the single-picture
        // width, then is resized to the real aspect ratio once the image arrives.
        if (vs != null && vs.length > 0) {
            ViewGroup.LayoutParams layoutParams = vs[0].getLayoutParams();
            layoutParams.height = getOnepicWidth();
        }
        // A neutral background shows while loading and is replaced when the bitmap arrives.
        imageView.setBackgroundResource(R.color.transl4);
        // isSd pictures load straight into a bitmap target; all others are downloaded at original
        // size and region-decoded like the avatar.
        if (pic.isSd()) {
            Glide.with(mContext).load(pic.getPictureUrl()).asBitmap().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    try {
                        // Records what this view now shows, enabling the early return on the next
                        // bind.
                        imageView.setTag(R.id.picture_tag, pic);
                        boolean cropbmp = false;
                        if (isOnepic) {
                            // Height over width, capped at 1: an 800x400 image gives 0.5 and a 427
                            // px container for an 855 px width; a portrait image is capped at 1
                            // and marked for cropping.
                            float ratio = (float) resource.getHeight() / resource.getWidth();
                            if (ratio > 1.0f) {
                                ratio = 1.0f;
                                cropbmp = true;
                            }
                            // The new height only takes effect at the next layout pass after the
                            // params change.
                            if (vs != null && vs.length > 0) {
                                ViewGroup.LayoutParams layoutParams = vs[0].getLayoutParams();
                                layoutParams.height = (int) (getOnepicWidth() * ratio);
                            }
                        }
                        // Portrait bitmaps are shown unscaled and centered, so the square
                        // container cuts off top and bottom; other bitmaps go to the background
                        // with the selector drawable as the foreground image.
                        if (cropbmp) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            imageView.setImageBitmap(resource);
                        } else {
                            // Drawing the picture as background lets the selector image on top
                            // give pressed feedback over it.
                            imageView.setBackgroundDrawable(new BitmapDrawable(resource));
                            imageView.setImageResource(R.drawable.spacelistitem_selecter);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // Captured before the download starts so the callback can tell whether the view has
            // since been bound to another entity.
            final Object feedTag = imageView.getTag(R.id.feed_tag);
            Glide.with(mContext).load(pic.getPictureUrl()).downloadOnly(new ProgressTarget<String, File>(pic.getPictureUrl(), null) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                    super.onResourceReady(resource, animation);
                    // A view rebound to another feed since this load began keeps its new content.
                    if (imageView.getTag(R.id.feed_tag) != feedTag) return;
                    try {
                        // The tag is written before decoding, so a decode failure still leaves the
                        // URL marked as shown.
                        imageView.setTag(R.id.picture_tag, pic);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        Rect bsrc = new Rect();
                        bsrc.left = 0;
                        bsrc.right = width;
                        // The crop logic matches loadheadPicture: a 600x900 file gives a 600x600
                        // region from rows 150 to 750.
                        width *= hScale;
                        if (height > width) {
                            bsrc.top = height / 2 - width / 2;
                            bsrc.bottom = height / 2 + width / 2;
                        } else {
                            bsrc.top = 0;
                            bsrc.bottom = height;
                        }

                        // Uses the original width and height, so a portrait ratio is capped at 1;
                        // with no container given, the image view's own params are resized, which
                        // assumes they are MarginLayoutParams.
                        if (isOnepic) {
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                            float ratio = (float) height / width;
                            if (ratio > 1.0f) {
                                ratio = 1.0f;
                            }
                            if (vs != null && vs.length > 0) {
                                ViewGroup.LayoutParams layoutParams = vs[0].getLayoutParams();
                                layoutParams.height = (int) (getOnepicWidth() * ratio);
                            } else
                                lp.height = (int) (getOnepicWidth() * ratio);
                        }

                        // Only the crop rectangle is decoded, and the decoder is recycled right
                        // away.
                        BitmapRegionDecoder mBitamapRegionDecoder = BitmapRegionDecoder.newInstance(resource.getAbsolutePath(), true);
                        Bitmap bmp = mBitamapRegionDecoder.decodeRegion(bsrc, null);
                        mBitamapRegionDecoder.recycle();
                        // Shown as background with the selector on top, as in the isSd branch for
                        // non-cropped images.
                        imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
                        imageView.setImageResource(R.drawable.spacelistitem_selecter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                    // 按原图尺寸下载
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }
            });
        }
    }

    /**
     * Tags the row root with the entity and each thumbnail under feed_tag; the type must match the
     * holder's class, since each branch casts to that class.
     */
    private void setSdvImagewithTag(int type, RecyclerView.ViewHolder holder, FeedListEntity entity) {
        holder.itemView.setTag(entity);
        // Types without a branch, such as text-only rows, get only the root tag.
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
     * Carries a row's position, holder and entity from binding to click handlers; the comment flow
     * keeps one in mHParamObject so later refreshes can update that holder.
     */
    private class ParamObject<T extends RecyclerView.ViewHolder> {
        int position;
        int type;
        T holder;
        FeedListEntity entity;

        public ParamObject(int pos, int t, T vh, FeedListEntity e) {
            position = pos;
            type = t;
            holder = vh;
            entity = e;
        }
    }

    // 点赞评论
    private void setFeedShareParts(RecyclerView.ViewHolder holder, int position, FeedListEntity entity) {
        // Fills the shared feed parts: tag label, location, body text, author line, liker names
        // and comment list; any exception, such as a holder that is not the feed base class, is
        // swallowed and leaves the row partly bound.
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (viewHolder != null) {
                // The timeline node background changes with the presence of a tag label, so it is
                // set in both branches to reset recycled rows.
                if (TextUtils.isEmpty(entity.getTagName())) {
                    viewHolder.rl_littlefoot_bg.setVisibility(View.GONE);
                    viewHolder.view_datetime_node.setBackgroundResource(R.drawable.debug_bg33);
                } else {
                    viewHolder.rl_littlefoot_bg.setVisibility(View.VISIBLE);
                    viewHolder.tv_littlefoot_text.setText(entity.getTagName());
                    viewHolder.view_datetime_node.setBackgroundResource(R.drawable.debug_bg29);
                }

                if (TextUtils.isEmpty(entity.getLocationName())) {
                    viewHolder.rl_location_bg.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_location_bg.setVisibility(View.VISIBLE);
                    viewHolder.tv_location_text.setText(entity.getLocationName());
                }

                // Empty body text hides the subject view rather than showing a blank line.
                if (!TextUtils.isEmpty(entity.getText())) {
                    viewHolder.tv_feed_subject.setVisibility(View.VISIBLE);
                    viewHolder.tv_feed_subject.setText(entity.getText());
                } else {
                    viewHolder.tv_feed_subject.setVisibility(View.GONE);
                }
                viewHolder.tv_nickname.setText(entity.getAuthor_nickname() + "  发布");
                // The same ParamObject is shared by the comment button and the reply text; onClick
                // copies it into mParamObject for the later in-place refresh.
                ParamObject po = new ParamObject(position, TYPE_1PIC, viewHolder, entity);
                viewHolder.view_comment.setTag(po);
                viewHolder.tv_italk_too.setTag(po);

                // Liker names become HTML, each name in the accent color and separators in black,
                // rendered through Html.fromHtml.
                StringBuilder sbLike = new StringBuilder();
                ArrayList<LikerEntity> likeList = entity.getLikeList();
                Space.getUserInfo();
                if (likeList != null && likeList.size() > 0) {
                    LikerEntity le;
                    for (int i = 0; i < likeList.size(); i++) {
                        le = likeList.get(i);
                        // The first name has no separator; each later name is preceded by a black
                        // full-width comma.
                        sbLike.append(i == 0 ? "<font color='#009c6a'>" + le.getNickname() + "</font>" : "<font color='#000000'>，</font><font color='#009c6a'>" + le.getNickname() + "</font>");
                    }
                }
                if (!TextUtils.isEmpty(sbLike.toString())) {
                    viewHolder.view_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setText(Html.fromHtml(sbLike.toString()));
                    // The split line between likes and comments is shown only when both exist.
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

                viewHolder.rcv_comment.setVisibility(entity.getCommentCount() == 0 ? View.GONE : View.VISIBLE);
                viewHolder.tv_italk_too.setVisibility(entity.getCommentCount() == 0 ? View.GONE : View.VISIBLE);
                // Passes the real position and item view, so the comment adapter can refer back to
                // this row.
                viewHolder.commentAdapter.setData(entity, position, viewHolder.itemView);
            }
        } catch (Exception e) {}
    }

    /**
     * Time in ms of the last accepted click, shared by every view this adapter listens to.
     */
    private long clickTick = 0L;

    /**
     * One handler for all child views; each case reads the tag its bind step set, so a view's tag
     * type must match what its case casts to.
     */
    @Override
    public void onClick(final View v) {
        // 防止重复点击
        long tick = System.currentTimeMillis();
        // Taps at 1000 and 1300 ms: the second is dropped and clickTick stays at 1000, so a tap at
        // 1600 goes through. The window applies across all views, not per view.
        if (tick - clickTick < 500)
            return;
        else
            clickTick = tick;

        switch (v.getId()) {
            // Both ids open the friends screen and log the same analytics event.
            case R.id.rl_invite_bg:
            case R.id.tv_allfriends:
                Intent intent = new Intent(mContext, Friends.class);
                mContext.startActivity(intent);
                StatService.onEvent(mContext, "main", "allfriends", 1);
                break;
            // Reached from FeedNewHolder containers, whose tag is the entity; the type picks the
            // action.
            case R.id.rl_feeditem_container:
                FeedListEntity entity = (FeedListEntity) v.getTag();
                if (entity != null) {
                    // Type 3 asks the host screen, through a broadcast with UI_TYPE 6, to start a
                    // new post; type 4 opens its URL in WebActivity only when it is not empty.
                    if (entity.getType() == 3) {
                        Intent intentbind = new Intent("RECEIVE_UI_UPDATE");
                        intentbind.putExtra("UI_TYPE", 6);
                        mContext.sendBroadcast(intentbind);
                        StatService.onEvent(mContext, "main", "guidenewfeed", 1);
                    } else if (entity.getType() == 4) {
                        if (!TextUtils.isEmpty(entity.getUrl())) {
                            intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("webUrl", entity.getUrl());
                            mContext.startActivity(intent);
                        }
                    } else {
                        // Feeds still at id 0 (posted locally, not yet given a server id by
                        // refreshItembyFields) do not open the detail screen.
                        if (entity.getFeedId() != 0) {
                            Feed.detailViewFeed = new WeakReference<>(entity);
                            intent = new Intent(mContext, Feeddetail.class);
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.sdv_creator_head:
                intent = new Intent(mContext, Myaccount.class);
                mContext.startActivity(intent);
                break;
            // Each thumbnail id maps to a zero-based picture index.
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
            case R.id.view_comment:
                // Stored in the field so that refreshLike or refreshComment, called after the
                // popup acts, can update this row directly.
                mParamObject = (ParamObject) v.getTag();
                if (mParamObject != null) {
                    int height = mParamObject.holder.itemView.getMeasuredHeight();
                    LogUtil.d("TREE_BASE", "scrollItemHeight--->" + height);
                    // The row's measured height goes to the popup; the two runnables rotate the
                    // comment icon clockwise when it opens and back when it closes, swapping its
                    // background 200 ms later.
                    PopwinUtil.showPopwinComment(mContext, v, mParamObject.entity, mParamObject.position, height, new Runnable() {
                        @Override
                        public void run() {
                            Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate90_clockwise);
                            v.startAnimation(loadAnimation);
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
                            Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate90_anticlockwise);
                            v.startAnimation(loadAnimation);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setBackgroundResource(R.mipmap.ic_comment_default);
                                }
                            }, 200);
                        }
                    });
                }
                StatService.onEvent(mContext, "main", "feedcomment", 1);
                break;
            // Sends a UI_TYPE 1 broadcast with the feed and space ids, row position and height so
            // the host can open a reply box; feeds still at id 0 send nothing.
            case R.id.tv_italk_too:
                mParamObject = (ParamObject) v.getTag();
                if (mParamObject != null) {
                    int height = mParamObject.holder.itemView.getMeasuredHeight();
                    // mParamObject is set even when nothing is sent, so a later refresh still
                    // targets this row.
                    if (mParamObject.entity != null && mParamObject.entity.getFeedId() != 0) {
                        Intent broadcast = new Intent("RECEIVE_UI_UPDATE");
                        broadcast.putExtra("UI_TYPE", 1);
                        broadcast.putExtra("feedId", mParamObject.entity.getFeedId());
                        broadcast.putExtra("spaceId", mParamObject.entity.getSpaceId());
                        broadcast.putExtra("itemPosition", mParamObject.position);
                        broadcast.putExtra("itemHeight", height);
                        mContext.sendBroadcast(broadcast);
                        StatService.onEvent(mContext, "main", "italktoo", 1);
                    }
                }
                break;
            // The avatar opens the baby-profile editor.
            case R.id.sdv_baby_head:
                intent = new Intent(mContext, Modifybaby.class);
                mContext.startActivity(intent);
                StatService.onEvent(mContext, "main", "headclick", 1);
                break;
            case R.id.rl_lastmsg:
                if (mLastMessage != null) {
                    // Marking the message as fully shown makes getMinItemCount return 1, so the
                    // full refresh below removes the banner row and shifts feeds up by one.
                    mLastMessage.setCompleteshow(true);
                }
                notifyDataSetChanged();
                intent = new Intent(mContext, Mymessage.class);
                intent.putExtra("spaceId", mLastMessage.getSpaceId());
                mContext.startActivity(intent);
                // After opening the message screen, the pending last message is cancelled and the
                // space's unread total is reduced by this space's unread count.
                mBaseApplication.cancelLastmessage();

                SpaceEnterEntity entityLast = Space.getEnterEntity();
                if (entityLast != null) {
                    Space.reduceAllunreadCount(entityLast.getUnreadCount());
                }
                StatService.onEvent(mContext, "main", "lastmessage", 1);
                break;
            // Plays the first video of the entity stored in the overlay's ParamObject, if its
            // video list is not empty.
            case R.id.view_play:
                ParamObject<OneVideoHolder> po = (ParamObject<OneVideoHolder>) v.getTag();
                if (po != null) {
                    FeedListEntity entityPlay = po.entity;
                    if (entityPlay != null && entityPlay.getVideoList().size() != 0) {
                        VideoEntity video = entityPlay.getVideoList().get(0);
                        if (video != null) {
                            intent = new Intent(mContext, Play.class);
                            intent.putExtra("videoUrl", video.getVideo());
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;
            // Opens the invite page for the relation in the button's tag, then asks for a new
            // random relation.
            case R.id.tv_invite:
                RelationListEntity relation = (RelationListEntity) v.getTag();
                if (relation != null) {
                    intent = new Intent(mContext, InvitePageActivity.class);
                    intent.putExtra("relation", relation);
                    mContext.startActivity(intent);
                    mChangeInviteText = true;
                    // The header is rebound 1000 ms later, so the new invite text appears after
                    // the invite page has opened.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(0);
                        }
                    }, 1000);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Reads the entity from the thumbnail's feed_tag set by setSdvImagewithTag; without it the tap
     * does nothing.
     */
    private void startImageView(View v, int pos) {
        FeedListEntity entity = (FeedListEntity) v.getTag(R.id.feed_tag);
        Intent intent;
        if (entity != null) {
            // The fifth thumbnail on a saved feed with more than five images opens the feed detail
            // instead of the viewer.
            if (pos == 4 && entity.getFeedId() != 0 && entity.getImageCount() > 5) {
                Feed.detailViewFeed = new WeakReference<>(entity);
                intent = new Intent(mContext, Feeddetail.class);
                mContext.startActivity(intent);
            } else if (entity.getVideoCount() == 0) {
                if (entity.getImageList() == null || entity.getImageList().size() == 0)
                    return;
                intent = new Intent();
                intent.setClass(mContext, FeedImageLook.class);
                intent.putExtra("extra_data", entity.getImageList());
                intent.putExtra("extra_current_pic", pos);
                mContext.startActivity(intent);
            } else {
                if (entity.getVideoList() == null || entity.getVideoList().size() == 0)
                    return;
                VideoEntity video = entity.getVideoList().get(0);
                intent = new Intent(mContext, Play.class);
                intent.putExtra("videoUrl", video.getVideo());
                mContext.startActivity(intent);
            }
        }
    }
}
