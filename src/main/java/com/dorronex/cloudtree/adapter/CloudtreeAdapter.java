/*
 * Drives the main timeline list of a space. It is one RecyclerView adapter that maps a header, an
 * optional unread-message banner, the entries of Feed.getFeedList() and a loading footer onto many
 * holder types, and it handles the clicks those holders register. getItemViewType picks a layout
 * from each entry's type, ftype, video count and image count; onCreateViewHolder inflates it and
 * onBindViewHolder fills it, with loadUrlPicture and loadheadPicture running the Glide downloads
 * and center crops. Rows carry tags (the entity, a ParamObject or a picture), which onClick reads
 * back to start screens, send local broadcasts or toggle likes. A like, comment or share click
 * keeps its ParamObject in mParamObject, so a later refreshLike or refreshComment for that feed
 * can redraw just that holder.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.DayKnowledgeActivity;
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.Friends;
import com.dorronex.cloudtree.activities.HeightWeightActivity;
import com.dorronex.cloudtree.activities.InvitePageActivity;
import com.dorronex.cloudtree.activities.Myaccount;
import com.dorronex.cloudtree.activities.Mymessage;
import com.dorronex.cloudtree.activities.Spacealbum;
import com.dorronex.cloudtree.activities.WebActivity;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.user_center.ModificationBabyInfo;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.LastMessageEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.SpaceEnterEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.glide.ProgressTarget;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Share;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.dorronex.cloudtree.view.pullzoomrecyclerview.PullZoomRecyclerView;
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
 * Acts as its own View.OnClickListener. Every holder registers CloudtreeAdapter.this, so all row
 * clicks arrive in onClick and are told apart there by view id.
 */
public class CloudtreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Source of the unread-message banner. While it is non-null and not marked complete,
     * getMinItemCount is 2 and adapter position 1 is the banner, which pushes every feed row down
     * by one.
     */
    private LastMessageEntity mLastMessage = null;
    private boolean hasHeader = false;
    protected PullZoomRecyclerView mRecyclerView;
    private int margin = 0;
    private int padding = 0;
    private int padding2 = 0;
    /**
     * When true the footer shows the spinner and loading text; when false it shows the space
     * creation line instead. refreshData(true, ...) sets it back to true.
     */
    private boolean mShowFooter = true;
    /**
     * One-shot flag. The next header bind with fewer than five members picks a new relation to
     * invite and clears it.
     */
    private boolean mChangeInviteText = false;
    private int listSize = 0;
    private int inviteTipInitWidth = 0;
    /**
     * URL of the header background last handed to Glide, so header rebinds skip reloading a
     * background that has not changed.
     */
    private String space_bg = null;
    /**
     * Measured header height taken during a header bind; it stays 0 until that bind sees a
     * measured view.
     */
    private int headerHeight = 0;
    /**
     * Network state stored by onWifi, onMobile and onNoConnection as 2, 1 or 0. In
     * onBindViewHolder only 0 changes the header, by showing the no-network bar.
     */
    private int NET_WORK_TYPE = 2;
    /**
     * Scratch field that getItemViewType overwrites with the entry it has just inspected.
     */
    private FeedListEntity cacheentity = null;
    /**
     * Lazily computed single-picture width; 0 means getOnepicWidth has not computed it yet.
     */
    private int onepicWidth = 0;
    /**
     * Lazily computed invite width; 0 means getInviteWidth has not computed it yet.
     */
    private int inviteWidth = 0;
    /**
     * Time of the last accepted click. It is shared by every view for the 500 ms debounce in
     * onClick.
     */
    private long clickTick = 0;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. The picture
     * types step up by one per image, from TYPE_0PIC to TYPE_5PIC.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FUNCTIONAL = 1;
    public static final int TYPE_VISITPART = 2;
    public static final int TYPE_0PIC = 3;
    public static final int TYPE_1PIC = 4;
    public static final int TYPE_2PIC = 5;
    public static final int TYPE_3PIC = 6;
    public static final int TYPE_4PIC = 7;
    public static final int TYPE_5PIC = 8;
    public static final int TYPE_NPIC = 9;
    public static final int TYPE_AGE = 10;
    public static final int TYPE_1VIDEO = 11;
    private static final int TYPE_LOADING_FOOTER = 12;
    private static final int TYPE_LAST_MESSAGE = 13;
    private static final int TYPE_FEEDNEW = 14;
    private static final int TYPE_HW = 15;
    private static final int TYPE_DAILY = 16;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<FeedListEntity> mData;
    /**
     * Width factor for the tall-picture crop in loadUrlPicture. At 1.0 the crop is a square
     * exactly as wide as the image.
     */
    private static final float hScale = 1.0f;

    /**
     * Receives the tap on the header's small-foot area (rl_smallfoot_bg) through onSmallfootClick.
     */
    private OnViewClickListener mOnViewClickListener;
    /**
     * Progress bar of the most recently constructed header holder. setWaitingResource restyles it,
     * and it is null until a header holder exists.
     */
    private ProgressBar pbWaiting;

    public interface OnViewClickListener {
        public void onSmallfootClick();
    }

    /**
     * Holder for the loading footer. obtainLodingFooter fills its two fields; the constructor does
     * not.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar pb_waiting;
        private TextView tv_waiting;

        public FooterViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Holder for the unread banner. obtainLastMsgHolder fills its fields after building the view.
     */
    class LastMsgHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_lastmsg;
        private TextView tv_newmsg;
        private View view_arrow;
        private ImageView iv_head;

        public LastMsgHolder(View view) {
            super(view);
        }
    }

    /**
     * Header holder that scales its views and registers the invite, avatar and invite-background
     * clicks. Building it also replaces pbWaiting with its own progress bar.
     */
    final class HeaderHolder extends RecyclerView.ViewHolder {
        public ImageView sdv_baby_head;
        public TextView tv_name;
        public TextView tv_records_num;
        private TextView tv_allfriends;
        public TextView tv_invite;
        private AutoRelativeLayout rl_nonet_bg;
        private TextView tv_nonet_icon;
        private TextView tv_nonet_text;
        public ProgressBar pb_waiting;
        private AutoLinearLayout rl_invite_bg;
        public TextView tv_invite_tip;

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
            tv_invite.setOnClickListener(CloudtreeAdapter.this);
            sdv_baby_head.setOnClickListener(CloudtreeAdapter.this);
            rl_invite_bg.setOnClickListener(CloudtreeAdapter.this);
            pbWaiting = pb_waiting;
        }
    }

    /**
     * Album and friends counter row. Both backgrounds report to onClick, where the rl_album_bg id
     * opens the album screen.
     */
    final class FunctionalHolder extends RecyclerView.ViewHolder {
        public TextView tv_album_num;
        public TextView tv_album_title;
        private AutoRelativeLayout rl_album_bg;
        public TextView tv_friend_num;
        public TextView tv_friend_title;
        private AutoRelativeLayout rl_friend_bg;

        public FunctionalHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_album_num = (TextView) itemView.findViewById(R.id.tv_album_num);
            tv_album_title = (TextView) itemView.findViewById(R.id.tv_album_title);
            tv_friend_num = (TextView) itemView.findViewById(R.id.tv_friend_num);
            tv_friend_title = (TextView) itemView.findViewById(R.id.tv_friend_title);
            rl_album_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_album_bg);
            rl_friend_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_friend_bg);
            rl_album_bg.setOnClickListener(CloudtreeAdapter.this);
            rl_friend_bg.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Holder that looks up no views. obtainVisitPart sizes its view, and onBindViewHolder has an
     * empty branch for it.
     */
    final class VisitHolder extends RecyclerView.ViewHolder {
        public View rcv_visited;
        public View view_arrow;
        private TextView tv_allfriends;
        private VisitedAdapter visitAdapter;

        public VisitHolder(View view) {
            super(view);
        }
    }

    /**
     * Shared base for feed rows. It finds the badge, location, author, like, share and comment
     * views, and gives each row its own vertical comment list with a new CommentAdapter, which
     * setFeedShareParts and refreshCommentPart fill.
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
        View view_share;
        View view_comment;
        View view_like;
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
            view_line_footprint = (View) itemView.findViewById(R.id.view_line_footprint);
            view_feed_arrow = (View) itemView.findViewById(R.id.view_feed_arrow);
            view_praise = (View) itemView.findViewById(R.id.view_praise);
            view_split = (View) itemView.findViewById(R.id.view_split);
            view_share = itemView.findViewById(R.id.view_share);
            view_comment = itemView.findViewById(R.id.view_comment);
            view_like = (View) itemView.findViewById(R.id.view_like);
            view_datetime_node = itemView.findViewById(R.id.view_datetime_node);
            tv_littlefoot_text = (TextView) itemView.findViewById(R.id.tv_littlefoot_text);
            tv_location_text = (TextView) itemView.findViewById(R.id.tv_location_text);
            tv_feed_subject = (TextView) itemView.findViewById(R.id.tv_feed_subject);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
            tv_italk_too = (TextView) itemView.findViewById(R.id.tv_italk_too);
            view_littlefoot_icon = (View) itemView.findViewById(R.id.view_littlefoot_icon);
            iv_location_icon = (ImageView) itemView.findViewById(R.id.iv_location_icon);
            rcv_comment = (RecyclerView) itemView.findViewById(R.id.rcv_comment);
            // Each holder owns its nested list's layout manager and adapter. A recycled row
            // therefore reuses its comment adapter with new data instead of creating another one.
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rcv_comment.setLayoutManager(linearLayoutManager);
            commentAdapter = new CommentAdapter(mContext);
            rcv_comment.setAdapter(commentAdapter);
            // The row and its share, comment, like and reply controls all report to onClick, which
            // tells them apart by view id and reads the ParamObject tag that setFeedShareParts
            // puts on them.
            itemView.setOnClickListener(CloudtreeAdapter.this);
            view_share.setOnClickListener(CloudtreeAdapter.this);
            view_comment.setOnClickListener(CloudtreeAdapter.this);
            view_like.setOnClickListener(CloudtreeAdapter.this);
            tv_italk_too.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    class ZeroPicHolder extends ViewHolder {
        public ZeroPicHolder(View view) {
            super(view);
        }
    }

    /**
     * Single-picture row. rl_1picfeed is the container whose height loadUrlPicture sets from the
     * picture's aspect ratio.
     */
    class OnePicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public AutoRelativeLayout rl_1picfeed;

        public OnePicHolder(View view) {
            super(view);
            rl_1picfeed = (AutoRelativeLayout) view.findViewById(R.id.rl_1picfeed);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Single-video row that shows the cover in sdv_1picfeed. The cover opens the player through
     * startImageView; view_play opens it through its own case in onClick.
     */
    class OneVideoHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public AutoRelativeLayout rl_1picfeed;
        public View view_play;

        public OneVideoHolder(View view) {
            super(view);
            rl_1picfeed = (AutoRelativeLayout) view.findViewById(R.id.rl_1picfeed);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            view_play = (View) view.findViewById(R.id.view_play);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter.this);
            view_play.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Two-picture row. setSdvImagewithTag tags each image view with its feed, so a tap can find
     * the entry.
     */
    class TwoPicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;

        public TwoPicHolder(View view) {
            super(view);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_2picfeed.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Three-picture row. Taps on its views map to indexes 0 to 2 in onClick.
     */
    class ThreePicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;
        public ImageView sdv_3picfeed;

        public ThreePicHolder(View view) {
            super(view);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed);
            sdv_3picfeed = (ImageView) view.findViewById(R.id.sdv_3picfeed);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_2picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_3picfeed.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Four-picture row. Taps on its views map to indexes 0 to 3 in onClick.
     */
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
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_2picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_3picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_4picfeed.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Row for five or more pictures. tv_5picfeed shows the total when a feed has more than five
     * images, and in that case tapping the fifth picture opens the detail screen.
     */
    class FivePicHolder extends ViewHolder {
        public ImageView sdv_1picfeed;
        public ImageView sdv_2picfeed;
        public ImageView sdv_3picfeed;
        public ImageView sdv_4picfeed;
        public ImageView sdv_5picfeed;
        public RelativeLayout rl_5picfeed;
        public TextView tv_5picfeed;

        public FivePicHolder(View view) {
            super(view);
            sdv_1picfeed = (ImageView) view.findViewById(R.id.sdv_1picfeed);
            sdv_2picfeed = (ImageView) view.findViewById(R.id.sdv_2picfeed);
            sdv_3picfeed = (ImageView) view.findViewById(R.id.sdv_3picfeed);
            sdv_4picfeed = (ImageView) view.findViewById(R.id.sdv_4picfeed);
            sdv_5picfeed = (ImageView) view.findViewById(R.id.sdv_5picfeed);
            tv_5picfeed = (TextView) view.findViewById(R.id.tv_5picfeed);
            sdv_1picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_2picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_3picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_4picfeed.setOnClickListener(CloudtreeAdapter.this);
            sdv_5picfeed.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Height and weight record row. The card and the curve area both open the height and weight
     * screen.
     */
    class HWHolder extends ViewHolder {
        public RelativeLayout rl_hwfeed_bg;
        public TextView tv_hw_title;
        public TextView tv_hw_memo;
        public RelativeLayout rl_hw_curve;
        public View view_hw_curve;
        public TextView tv_hw_curve;

        public HWHolder(View view) {
            super(view);
            rl_hwfeed_bg = (RelativeLayout) view.findViewById(R.id.rl_hwfeed_bg);
            rl_hw_curve = (RelativeLayout) view.findViewById(R.id.rl_hw_curve);
            tv_hw_title = (TextView) view.findViewById(R.id.tv_hw_title);
            tv_hw_memo = (TextView) view.findViewById(R.id.tv_hw_memo);
            view_hw_curve = view.findViewById(R.id.view_hw_curve);
            tv_hw_curve = (TextView) view.findViewById(R.id.tv_hw_curve);
            rl_hwfeed_bg.setOnClickListener(CloudtreeAdapter.this);
            rl_hw_curve.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Date divider row for entries of type 0, showing month, day, age and weekday. It does not
     * extend ViewHolder, so it has no like or comment parts.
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

        public AgeHolder(View view) {
            super(view);
            AutoUtils.autoSize(itemView);
            rl_feeditem_container = (AutoRelativeLayout) itemView.findViewById(R.id.rl_feeditem_container);
            ll_calendar_bg = (AutoLinearLayout) itemView.findViewById(R.id.ll_calendar_bg);
            ll_age_week_bg = (AutoLinearLayout) itemView.findViewById(R.id.ll_age_week_bg);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            tv_week = (TextView) itemView.findViewById(R.id.tv_week);
            view_line_footprint = (View) itemView.findViewById(R.id.view_line_footprint);
        }
    }

    /**
     * Inflates the footer without a parent, so it sets its own MATCH_PARENT by WRAP_CONTENT params
     * with a bottom margin of 10 times Utils.getMinDensity(); a density of 3 gives 30 px. If
     * inflation or a lookup throws, the holder wraps an empty View instead and its fields stay
     * null.
     */
    private FooterViewHolder obtainLodingFooter() {
        FooterViewHolder holder = null;
        try {
            View view = mInflater.inflate(R.layout.cloudtree_loading_footer, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
            m.bottomMargin = (int) (10 * Utils.getMinDensity());
            view.setLayoutParams(m);
            ProgressBar pb_waiting = (ProgressBar) view.findViewById(R.id.pb_waiting);
            TextView tv_waiting = (TextView) view.findViewById(R.id.tv_waiting);
            // Text size is given in raw pixels scaled by Utils.px(), so the system font scale does
            // not change it again.
            tv_waiting.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 7);
            holder = new FooterViewHolder(view);
            holder.pb_waiting = pb_waiting;
            holder.tv_waiting = tv_waiting;
        } catch (Exception e) {
            holder = new FooterViewHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Keeps the activity as context and inflater source. The recycler view is kept because
     * PullZoomHeaderHolder registers its zoom view and header container on it.
     */
    public CloudtreeAdapter(Activity context, PullZoomRecyclerView recyclerView, OnViewClickListener l) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mRecyclerView = recyclerView;
        mOnViewClickListener = l;
    }


    /**
     * Returns 400 until a header bind has stored a non-zero measured height, and that height
     * afterwards.
     */
    public int getHeaderMeasureHeight() {
        return headerHeight == 0 ? 400 : headerHeight;
    }

    /**
     * Applies rId as both the indeterminate and the progress drawable. It does nothing until a
     * header holder has set pbWaiting.
     */
    public void setWaitingResource(int rId) {
        if (pbWaiting != null) {
            pbWaiting.setIndeterminateDrawable(mContext.getResources().getDrawable(rId));
            pbWaiting.setProgressDrawable(mContext.getResources().getDrawable(rId));
        }
    }

    /**
     * Each network callback only stores the state and rebinds position 0, the header, where the
     * no-network bar's visibility is decided.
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
     * Lazily computes margin, padding and padding2 from the minimum density. It then gives the
     * view screen-wide, wrap-content params with equal top and bottom margins and bottom padding;
     * a density of 2 gives a margin of 10 and padding of 24.
     */
    private void setMargin(View view) {
        if (margin == 0) margin = (int) (5 * Utils.getMinDensity());
        if (padding == 0) padding = (int) (12 * Utils.getMinDensity());
        if (padding2 == 0)
            padding2 = (int) (8 * Utils.getMinDensity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
        m.setMargins(0, margin, 0, margin);
        view.setLayoutParams(m);
        view.setPadding(0, 0, 0, padding);
    }

    /**
     * Finds the first entry whose feedId and spaceId both match and applies the like to its local
     * list. It reads islike as the new state, which view_like's click has already flipped: 1
     * appends the current user as a liker and raises the count, 0 removes the user and lowers it.
     * Example: list index 3 with the banner showing gives adapter position 5.
     */
    public void refreshLike(long feedId, long spaceId) {
        if (mData == null || mData.size() <= 0) return;
        int size = mData.size();
        int pos = -1;
        for (int i = 0; i < size; i++) {
            FeedListEntity entity = mData.get(i);
            if (entity.getFeedId() == feedId && entity.getSpaceId() == spaceId) {
                // Clears the flag that view_like's click set, marking the change as applied
                // locally.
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
                    ArrayList<LikerEntity> likeList = entity.getLikeList();
                    // Only the first entry with the user's uid is removed. If the user is not in
                    // the list, neither the list nor the count changes.
                    if (likeList != null)
                        for (int j = 0; j < likeList.size(); j++) {
                            if (ui.getUid() == likeList.get(j).getUid()) {
                                likeList.remove(j);
                                entity.reduceLikeCount();
                                break;
                            }
                        }
                }
                // Turns the list index into an adapter position by adding the fixed rows above the
                // entries.
                pos = i + getMinItemCount();
                break;
            }
        }
        // A pending click target on the matched feed is redrawn in place and then consumed.
        // Otherwise the row is redrawn by adapter position.
        if (mParamObject != null && pos > 0 && mParamObject.entity == mData.get(pos - getMinItemCount())) {
            refreshCommentPart(true);
        } else {
            // Only positions above 1 are notified. pos stays -1 when no entry matched, so nothing
            // is redrawn then.
            if (pos > 1) notifyItemChanged(pos);
        }

    }

    /**
     * Appends a new comment by the current user to the first matching feed and raises its count.
     * It redraws the way refreshLike does, but calls refreshCommentPart(false), so only the
     * comment list is refreshed in place.
     */
    public void refreshComment(long feedId, long spaceId, String comment) {
        if (mData == null || mData.size() <= 0) return;
        int size = mData.size();
        int pos = -1;
        for (int i = 0; i < size; i++) {
            FeedListEntity entity = mData.get(i);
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
        if (mParamObject != null && pos > 0 && mParamObject.entity == mData.get(pos - getMinItemCount())) {
            refreshCommentPart(false);
        } else {
            if (pos > 1) notifyItemChanged(pos);
        }
    }

    /**
     * Adds a reply to comment ce, matching the feed within the current space Service.spaceId. When
     * ce's author is the current user the reply's target is empty; otherwise it is ce's nickname,
     * so replying to another member's comment names that member.
     */
    public void refreshComment(CommentEntity ce, String connent) {
        if (mData == null || mData.size() <= 0) return;
        int size = mData.size();
        int pos = -1;
        for (int i = 0; i < size; i++) {
            FeedListEntity entity = mData.get(i);
            if (entity.getFeedId() == ce.getFeedId() && entity.getSpaceId() == Service.spaceId) {
                SpaceEnterEntity ui = Space.getEnterEntity();
                CommentEntity comment = new CommentEntity();
                comment.setNickname(ui.getShowNickname());
                comment.setUid(Service.uid);
                comment.setFeedId(ce.getFeedId());
                comment.setConnent(connent);
                comment.setTo((ce.getUid() == ui.getUid()) ? "" : ce.getNickname());
                entity.addCommentCount();
                entity.addComment(comment);
                pos = i + getMinItemCount();
                break;
            }
        }
        if (mParamObject != null && pos > 0 && mParamObject.entity == mData.get(pos - getMinItemCount())) {
            refreshCommentPart(false);
        } else {
            if (pos > 1) notifyItemChanged(pos);
        }
    }

    /**
     * Redraws mParamObject's stored holder directly, without going through the adapter. It always
     * updates the like icon, then either the likers line (refreshPraise true) or the comment list
     * and reply control. Names are joined here with plain commas, unlike the colored HTML from
     * setFeedShareParts. After redrawing it clears mParamObject, so each stored click drives one
     * in-place redraw.
     */
    private void refreshCommentPart(boolean refreshPraise) {
        StringBuilder sbLike = new StringBuilder();
        FeedListEntity entity = mParamObject.entity;
        ViewHolder viewHolder = (ViewHolder) mParamObject.holder;
        if (viewHolder == null || entity == null || viewHolder == null) return;
        viewHolder.view_like.setBackgroundResource((entity.getIslike() == 1) ? R.mipmap.ic_like_select : R.drawable.like_selecter);
        if (refreshPraise) {
            ArrayList<LikerEntity> likeList = entity.getLikeList();
            Space.getUserInfo();
            if (likeList != null && likeList.size() > 0) {
                for (int i = 0; i < likeList.size(); i++) {
                    LikerEntity le = likeList.get(i);
                    sbLike.append(i == 0 ? le.getNickname() : "," + le.getNickname());
                }
            }
            // The split line is shown only when there are both likers and at least one comment.
            if (!TextUtils.isEmpty(sbLike.toString())) {
                viewHolder.view_praise.setVisibility(View.VISIBLE);
                viewHolder.tv_praise.setVisibility(View.VISIBLE);
                viewHolder.tv_praise.setText(sbLike.toString());
                if (entity.getCommentCount() > 0)
                    viewHolder.view_split.setVisibility(View.VISIBLE);
                else
                    viewHolder.view_split.setVisibility(View.GONE);
            } else {
                viewHolder.view_praise.setVisibility(View.GONE);
                viewHolder.tv_praise.setVisibility(View.GONE);
                viewHolder.view_split.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rcv_comment.setVisibility((entity.getCommentCount() == 0) ? View.GONE : View.VISIBLE);
            viewHolder.tv_italk_too.setVisibility((entity.getCommentCount() == 0) ? View.GONE : View.VISIBLE);
            // Passes position 0 and a null row view to the comment adapter, whereas
            // setFeedShareParts passes the bind position and the row's view.
            viewHolder.commentAdapter.setData(entity, 0, null);
        }
        mParamObject = null;
    }

    /**
     * Checks rows in this order: position 0 is the header, position 1 is the banner while one is
     * pending, and position size + getMinItemCount() is the footer. Any other position maps the
     * entry at position - getMinItemCount(): type 0 gives an age row, 3 or 4 a new-feed card, 5 a
     * daily row, then ftype 5 a height and weight row. Otherwise a video gives the video row, 0 to
     * 4 images give the matching picture row, and any other count gives the five-picture row. With
     * the banner and 10 entries, the footer is 12 and position 7 is entry 5.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (position == 0) {
            viewType = TYPE_HEADER;
        } else if (position == 1 && mLastMessage != null && !mLastMessage.isCompleteshow()) {
            viewType = TYPE_LAST_MESSAGE;
        } else if (position == mData.size() + getMinItemCount()) {
            return TYPE_LOADING_FOOTER;
        } else {
            cacheentity = mData.get(position - getMinItemCount());
            // A null entry leaves viewType at -1, which onCreateViewHolder turns into an empty
            // holder.
            if (cacheentity != null) {
                if (cacheentity.getType() == 0) {
                    return TYPE_AGE;
                } else if (cacheentity.getType() == 3 || cacheentity.getType() == 4) {
                    return TYPE_FEEDNEW;
                } else if (cacheentity.getType() == 5) {
                    return TYPE_DAILY;
                } else if (cacheentity.getFtype() == 5) {
                    return TYPE_HW;
                } else {
                    if (cacheentity.getVideoCount() > 0) {
                        return TYPE_1VIDEO;
                    } else {
                        switch (cacheentity.getImageCount()) {
                            case 0:
                                viewType = TYPE_0PIC;
                                break;
                            case 1:
                                viewType = TYPE_1PIC;
                                break;
                            case 2:
                                viewType = TYPE_2PIC;
                                break;
                            case 3:
                                viewType = TYPE_3PIC;
                                break;
                            case 4:
                                viewType = TYPE_4PIC;
                                break;
                            default:
                                return TYPE_5PIC;
                        }
                    }
                }
            }
        }
        return viewType;
    }

    /**
     * Number of fixed rows above the entries: 1 for the header, 2 when the banner is also shown.
     * Every conversion between list index and adapter position here uses this value, so it shifts
     * as soon as the banner is marked complete.
     */
    public int getMinItemCount() {
        return mLastMessage == null || mLastMessage.isCompleteshow() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // Header, optional banner and entries, plus one footer row only when Service.spaceId is
        // non-zero. For example, 10 entries without the banner in a space give 12.
        return (mData == null ? getMinItemCount() : getMinItemCount() + mData.size()) + (Service.spaceId == 0 ? 0 : 1);
    }

    public void setShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }


    /**
     * Reloads the banner and the feed list and rebinds every row. resetFooterflag brings the
     * loading footer back, and changeInviteText lets the next header bind pick a new relation.
     * Feed.getFeedList() must return a list, because its size is read straight away.
     */
    public void refreshData(boolean resetFooterflag, boolean changeInviteText) {
        if (resetFooterflag)
            mShowFooter = true;
        mChangeInviteText = changeInviteText;
        mLastMessage = Space.getLastMessage();
        mData = Feed.getFeedList();
        listSize = mData.size();
        notifyDataSetChanged();
    }

    public void refreshItembyFields(String pubtime, String subject, String feedId) {
        if (mData == null || mData.size() <= 0) return;
        try {
            // pubtime is parsed with the pattern shown and turned into whole seconds, the unit
            // getSortTime() is compared in. For example, 1,500,000,000,123 ms becomes
            // 1,500,000,000.
            Date d = Service.getFormatter("yyyy-MM-dd HH:mm:ss").parse(pubtime);
            long sortTime = d.getTime() / 1000;
            int position = -1;
            // a locally posted feed has no id yet; match it by time and text
            for (int i = 0; i < mData.size(); i++) {
                FeedListEntity feed = mData.get(i);
                if (feed.getType() == 1 &&
                        feed.getFeedId() == 0
                        && feed.getSortTime() == sortTime
                        && Utils.isStrEqual(feed.getText(), subject)) {
                    // feedId must parse as a long. A NumberFormatException is thrown before
                    // anything is set and lands in the empty catch, so the entry is left
                    // unchanged.
                    feed.setFeedId(Long.parseLong(feedId));
                    position = i;
                    break;
                }
            }
            // Only the matched row is redrawn, at its adapter position.
            if (position != -1)
                notifyItemChanged(getMinItemCount() + position);
        } catch (Exception e) {
        }
    }

    /**
     * Takes an adapter position, not a list index, and rebinds that row.
     */
    public void refreshPosition(int itemPos) {
        notifyItemChanged(itemPos);
    }

    /**
     * Builds the banner row by hand. It inflates the layout without a parent, gives it a
     * screen-wide height of 32 times the minimum density, adjusts four views through
     * Utils.scalParamFix and wires rl_lastmsg to onClick. Any failure yields a holder around an
     * empty view with null fields.
     */
    private LastMsgHolder obtainLastMsgHolder() {
        LastMsgHolder holder = null;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_lastmsg, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, (int) (32 * Utils.getMinDensity()));
            topview.setLayoutParams(lp);
            RelativeLayout rl_lastmsg = (RelativeLayout) topview.findViewById(R.id.rl_lastmsg);
            Utils.scalParamFix(rl_lastmsg, 48);
            TextView tv_newmsg = (TextView) topview.findViewById(R.id.tv_newmsg);
            Utils.scalParamFix(tv_newmsg, 49);
            tv_newmsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 7);
            ImageView iv_head = (ImageView) topview.findViewById(R.id.iv_head);
            Utils.scalParamFix(iv_head, 49);
            View view_arrow = (View) topview.findViewById(R.id.view_arrow);
            Utils.scalParamFix(view_arrow, 52);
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

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // hasHeader starts false, so the layout position is returned unchanged unless the flag is
        // set to true.
        return hasHeader ? position - 1 : position;
    }

    /**
     * Inflates the visit row without a parent and gives it screen-wide, wrap-content params with
     * only a bottom margin. On failure it returns a holder around an empty view.
     */
    private VisitHolder obtainVisitPart() {
        VisitHolder holder = null;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_visitpart2, null);
            if (margin == 0) margin = (int) (5 * Utils.getMinDensity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
            m.setMargins(0, 0, 0, margin);
            topview.setLayoutParams(m);
            holder = new VisitHolder(topview);
        } catch (Exception e) {
            holder = new VisitHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Maps each type id from getItemViewType to a holder. Most layouts are inflated against
     * viewGroup without being attached, while the footer, banner and visit rows set their own
     * params. Any unknown id, including -1 for a null entry, gets an anonymous holder around a
     * blank View, which no branch of onBindViewHolder matches.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case TYPE_HEADER:
                // Creating this holder registers its zoom view and header container on
                // mRecyclerView and replaces pbWaiting.
                vh = new PullZoomHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_header3, viewGroup, false));
                break;
            case TYPE_FUNCTIONAL:
                vh = new FunctionalHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_functional, viewGroup, false));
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
            case TYPE_HW:
                vh = new HWHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_feed6, viewGroup, false));
                break;
            case TYPE_DAILY:
                vh = new DailyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloudtree_daily, viewGroup, false));
                break;
            default:
                vh = new RecyclerView.ViewHolder(new View(mContext)) {};
        }
        return vh;
    }

    /**
     * Downloads path to a file through Glide and shows it as a circular avatar, cropping tall
     * pictures to a centered square first. On failure the view shows the default head on a
     * transparent background; decoding errors are printed and leave whatever the view already
     * showed.
     */
    private void loadheadPicture(final ImageView iv, String path) {
        Glide.with(mContext).load(path).downloadOnly(new ProgressTarget<String, File>(path, null) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                iv.setBackgroundResource(R.color.transparent);
                iv.setImageResource(R.mipmap.ic_default_head);
            }

            @Override
            public void onProgress(long bytesRead, long expectedLength) {
            }

            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                super.onResourceReady(resource, animation);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Decoding with inJustDecodeBounds reads only the dimensions, without
                    // allocating a bitmap.
                    BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    // crop a centered square out of tall pictures
                    Rect bsrc = new Rect();
                    bsrc.left = 0;
                    bsrc.right = width;
                    width *= 1;
                    // A 600 wide by 900 high picture gives rows 150 to 750, a centered 600 square;
                    // pictures that are wide or square are used whole.
                    if (height > width) {
                        bsrc.top = height / 2 - width / 2;
                        bsrc.bottom = height / 2 + width / 2;
                    } else {
                        bsrc.top = 0;
                        bsrc.bottom = height;
                    }
                    FileInputStream fis = new FileInputStream(resource);
                    Bitmap bmp;
                    try {
                        // BitmapRegionDecoder decodes only that rectangle. The stream is closed in
                        // finally even when decoding throws.
                        BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(fis, true);
                        bmp = brd.decodeRegion(bsrc, null);
                        brd.recycle();
                    } finally {
                        fis.close();
                    }

                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(mContext.getResources(), bmp);
                    circularBitmapDrawable.setCircular(true);
                    iv.setBackgroundResource(R.drawable.debug_bg9);
                    iv.setImageDrawable(circularBitmapDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
                // Answers the size request at once with Integer.MIN_VALUE, Glide's original-size
                // value, so the download does not wait for the view to be measured.
                cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }
        });
    }

    /**
     * Dispatches on the holder's class rather than the view type, and for feed rows reads the
     * entry at position - getMinItemCount(). Picture rows first tag their views through
     * setSdvImagewithTag, then start the image loads, then fill the shared footer with
     * setFeedShareParts. A null entry leaves the row with only its tags set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof PullZoomHeaderHolder) {
            PullZoomHeaderHolder holder = (PullZoomHeaderHolder) viewHolder;
            if (NET_WORK_TYPE == 0) {
                holder.rl_nonet_bg.setVisibility(View.VISIBLE);
            } else {
                holder.rl_nonet_bg.setVisibility(View.GONE);
            }
            SettinginfoEntity entity = Space.getSettingInfo();
            if (entity != null) {
                holder.sdv_baby_head.setBackgroundResource(R.drawable.debug_bg9);
                // The default head is set first, so a rebound header does not keep an old avatar
                // while the new one downloads.
                holder.sdv_baby_head.setImageDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.ic_default_head)));
                if (!TextUtils.isEmpty(entity.getIconUrl())) {
                    loadheadPicture(holder.sdv_baby_head, entity.getIconUrl());
                }
                String name = entity.getName();
                if (!TextUtils.isEmpty(name) && name.length() > 0) {
                    // Names longer than 14 characters are cut to their first 14. An empty name
                    // leaves whatever text the view had.
                    if (name.length() > 14) {
                        name = name.substring(0, 14);
                    }
                    holder.tv_name.setText(name);
                }
                holder.tv_records_num.setText(TextUtils.isEmpty(entity.getAge()) ? "" : entity.getAge());
                // A background URL is loaded again only when it has changed; a failed load shows
                // ic_feedheadbg.
                if (space_bg == null || !space_bg.equals(entity.getSpacebg())) {
                    Glide.with(mContext).load(entity.getSpacebg()).error(R.mipmap.ic_feedheadbg).into(holder.iv_zoomview);
                    space_bg = entity.getSpacebg();
                }
            }
            SpaceEnterEntity enter = Space.getEnterEntity();
            int memberCount = 0;
            if (enter != null) {
                memberCount = enter.getMenberCount();
            }
            // With five or more members the invite button shows the general invite text, hides the
            // tip and is tagged with a relation looked up by name. Below five, the button changes
            // only when mChangeInviteText is set.
            if (memberCount >= 5) {
                holder.tv_invite.setText("邀请亲友");
                holder.tv_invite_tip.setVisibility(View.GONE);
                holder.tv_invite.setTag(Common.getRelationEntity("其他"));
            } else if (mChangeInviteText) {
                // pick another relation to invite, different from the current one
                mChangeInviteText = false;
                RelationListEntity tagRelation = (RelationListEntity) holder.tv_invite.getTag();
                // The current tag's name is passed in so that a different relation comes back;
                // with no tag yet, an empty name is passed. A null result leaves the header as it
                // was.
                RelationListEntity relation = Common.randomRelation2Invite(tagRelation == null ? "" : tagRelation.getName());
                if (relation != null) {
                    if (inviteTipInitWidth == 0) {
                        inviteTipInitWidth = getInviteWidth() * 2;
                    }
                    holder.tv_invite_tip.setVisibility(View.VISIBLE);
                    holder.tv_invite.setTag(relation);
                    // A relation with id 0 gets the general invite text; any other relation gets
                    // the invite text followed by its name.
                    if (relation.getId() == 0) {
                        holder.tv_invite.setText("邀请亲友");
                    } else {
                        holder.tv_invite.setText("邀请" + relation.getName());
                    }
                    ArrayList<String> tipList = relation.getTipList();
                    if (tipList != null && tipList.size() > 0) {
                        // The tip is drawn at random from the relation's tip list. A null or empty
                        // list keeps the previous tip text.
                        String text = tipList.get(new Random().nextInt(tipList.size()));
                        holder.tv_invite_tip.setText(text);
                    }
                }
            }
            // Records the header height on the first bind that sees a non-zero measured height,
            // and retries on each bind while it is still 0.
            if (headerHeight == 0) {
                headerHeight = holder.itemView.getMeasuredHeight();
            }
        } else if (viewHolder instanceof FunctionalHolder) {
            FunctionalHolder holder = (FunctionalHolder) viewHolder;
            SpaceEnterEntity enter = Space.getEnterEntity();
            if (enter != null) {
                int memberCount = enter.getMenberCount();
                holder.tv_friend_num.setText("" + memberCount);
                // The album count is images plus videos, so 40 images and 3 videos show 43.
                holder.tv_album_num.setText("" + (enter.getSpaceImageCount() + enter.getSpaceVideoCount()));
            }
        } else if (viewHolder instanceof VisitHolder) {
        } else if (viewHolder instanceof LastMsgHolder) {
            final LastMsgHolder holder = (LastMsgHolder) viewHolder;
            if (mLastMessage != null) {
                SpaceEnterEntity entity = Space.getEnterEntity();
                if (entity != null) {
                    int unreadCount = entity.getUnreadCount();
                    // Builds the banner text around the unread count from the enter entity;
                    // without an enter entity the text is left as it was.
                    holder.tv_newmsg.setText("您有" + unreadCount + "条新消息");
                }
                ((LastMsgHolder) viewHolder).iv_head.setBackgroundResource(R.mipmap.ic_default_head);
                // The default head background shows until Glide delivers. The setResource override
                // wraps the center-cropped bitmap in a circular drawable instead of setting it
                // directly.
                Glide.with(mContext).load(mLastMessage.getFromIcon()).asBitmap().centerCrop()
                        .into(new BitmapImageViewTarget(holder.iv_head) {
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
            FeedListEntity entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_1PIC, holder, entity);
            if (entity != null) {
                // A single-picture row reads the first preview. Passing rl_1picfeed makes the
                // container's height follow the picture's aspect ratio.
                PictureEntity pic = entity.getImagePreList().get(0);
                loadUrlPicture(holder.sdv_1picfeed, pic, true, holder.rl_1picfeed);

                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof OneVideoHolder) {
            OneVideoHolder holder = (OneVideoHolder) viewHolder;
            FeedListEntity entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_1VIDEO, holder, entity);
            if (entity != null) {
                VideoEntity video = entity.getVideoList().get(0);
                // The VideoEntity is accepted as a PictureEntity, so the cover loads through the
                // same picture path, with the container sized to match.
                loadUrlPicture(holder.sdv_1picfeed, video, true, holder.rl_1picfeed);

                setFeedShareParts(viewHolder, position, entity);
            }
            // view_play gets its own ParamObject so onClick can reach the entity's video list. It
            // is created even for a null entity, and the click then does nothing.
            ParamObject po = new ParamObject(position, TYPE_1PIC, viewHolder, entity);
            holder.view_play.setTag(po);
        } else if (viewHolder instanceof TwoPicHolder) {
            TwoPicHolder holder = (TwoPicHolder) viewHolder;
            // This branch checks the index against mData.size() before reading; a position past
            // the end leaves the row unbound.
            if (position - getMinItemCount() < mData.size()) {
                FeedListEntity entity = mData.get(position - getMinItemCount());
                setSdvImagewithTag(TYPE_2PIC, holder, entity);
                if (entity != null) {
                    PictureEntity pic = entity.getImagePreList().get(0);
                    loadUrlPicture(holder.sdv_1picfeed, pic, false);
                    pic = entity.getImagePreList().get(1);
                    loadUrlPicture(holder.sdv_2picfeed, pic, false);

                    setFeedShareParts(viewHolder, position, entity);
                }
            }
        } else if (viewHolder instanceof AgeHolder) {
            AgeHolder holder = (AgeHolder) viewHolder;
            int pos = position - getMinItemCount();
            // The connecting line above the date is hidden for list index 0 and shown for every
            // later entry.
            holder.view_line_footprint.setVisibility((pos == 0) ? View.GONE : View.VISIBLE);
            if (pos < mData.size()) {
                FeedListEntity entity = mData.get(pos);
                if (entity != null) {
                    // Shows month and day as numbers, with age and weekday taken as strings from
                    // the entry.
                    holder.tv_month.setText(entity.getMonth() + "月");
                    holder.tv_day.setText("" + entity.getDay());
                    holder.tv_age.setText(entity.getAge());
                    holder.tv_week.setText(entity.getWeekdayStr());
                }
            }
        } else if (viewHolder instanceof ThreePicHolder) {
            ThreePicHolder holder = (ThreePicHolder) viewHolder;
            FeedListEntity entity = mData.get(position - getMinItemCount());
            setSdvImagewithTag(TYPE_3PIC, holder, entity);
            if (entity != null) {
                // Previews load only when the preview list is non-empty, and setFeedShareParts
                // sits inside the same check, so a row without previews keeps its previous footer.
                if (entity.getImagePreList() != null && entity.getImagePreList().size() > 0) {
                    PictureEntity pic = entity.getImagePreList().get(0);
                    loadUrlPicture(holder.sdv_1picfeed, pic, false);
                    pic = entity.getImagePreList().get(1);
                    loadUrlPicture(holder.sdv_2picfeed, pic, false);
                    pic = entity.getImagePreList().get(2);
                    loadUrlPicture(holder.sdv_3picfeed, pic, false);

                    setFeedShareParts(viewHolder, position, entity);
                }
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

                // More than five images puts the total on the fifth tile, for example a count of
                // 9; exactly five hides it.
                if (entity.getImageCount() > 5) {
                    holder.tv_5picfeed.setVisibility(View.VISIBLE);
                    holder.tv_5picfeed.setText("共" + entity.getImageCount() + "张图片");
                } else {
                    holder.tv_5picfeed.setVisibility(View.GONE);
                }

                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof HWHolder) {
            HWHolder holder = (HWHolder) viewHolder;
            FeedListEntity entity = mData.get(position - getMinItemCount());
            if (entity != null) {
                // Height and weight values are set inside colored HTML spans, rendered with
                // Html.fromHtml.
                holder.tv_hw_title.setText(Html.fromHtml("<font color='#000000'>身高</font><font color='#ffc107'> " + entity.getBabyHeight() + " " +
                        "</font><font color='#000000'>cm 体重 </font><font color='#ffc107'>" + entity.getBabyWeight() + " </font><font color='#000000'>kg</font>"));
                // The change line appears when either delta string is non-empty. Both deltas go
                // through Utils.strTryDouble, and nine branches choose a sentence from their
                // signs. For height "1.5" and weight "-0.2", height_dt > 0 and weight_dt < 0
                // choose the third case of the middle group, printing 1.5 from the string and 0.2
                // from Math.abs.
                if (!TextUtils.isEmpty(entity.getBabyHeightDt()) || !TextUtils.isEmpty(entity.getBabyWeightDt())) {
                    float height_dt = (float) Utils.strTryDouble(entity.getBabyHeightDt());
                    float weight_dt = (float) Utils.strTryDouble(entity.getBabyWeightDt());
                    holder.tv_hw_memo.setVisibility(View.VISIBLE);
                    if (height_dt == 0) {
                        if (weight_dt == 0) {
                            holder.tv_hw_memo.setText("和上次比宝宝身高体重都没变");
                        } else if (weight_dt > 0) {
                            // Gains print the original delta strings, while losses print Math.abs
                            // of the parsed float, so losses appear without their minus sign.
                            holder.tv_hw_memo.setText("和上次比宝宝身高没变，重了" + entity.getBabyWeightDt() + "kg");
                        } else {
                            holder.tv_hw_memo.setText("和上次比宝宝身高没变，轻了" + Math.abs(weight_dt) + "kg");
                        }
                    } else if (height_dt > 0) {
                        if (weight_dt == 0) {
                            holder.tv_hw_memo.setText("和上次比宝宝长高了" + entity.getBabyHeightDt() + "cm,体重没变");
                        } else if (weight_dt > 0) {
                            holder.tv_hw_memo.setText("和上次比宝宝长高了" + entity.getBabyHeightDt() + "cm,重了" + entity.getBabyWeightDt() + "kg");
                        } else {
                            holder.tv_hw_memo.setText("和上次比宝宝长高了" + entity.getBabyHeightDt() + "cm,轻了" + Math.abs(weight_dt) + "kg");
                        }
                    } else {
                        if (weight_dt == 0) {
                            holder.tv_hw_memo.setText("和上次比宝宝体重没变");
                        } else if (weight_dt > 0) {
                            holder.tv_hw_memo.setText("和上次比宝宝重了" + entity.getBabyWeightDt() + "kg");
                        } else {
                            holder.tv_hw_memo.setText("和上次比宝宝轻了" + Math.abs(weight_dt) + "kg");
                        }
                    }
                } else {
                    holder.tv_hw_memo.setVisibility(View.GONE);
                }

                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof ZeroPicHolder) {
            FeedListEntity entity = mData.get(position - getMinItemCount());
            // Tags the row with its entity even when it is null, replacing the previous entry's
            // tag on a recycled row.
            viewHolder.itemView.setTag(entity);
            if (entity != null) {
                setFeedShareParts(viewHolder, position, entity);
            }
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder) viewHolder;
            if (holder != null) {
                // While more data may follow, the spinner and loading text show. Otherwise the
                // spinner hides and the text shows the space creation date, if an enter entity
                // exists.
                if (mShowFooter) {
                    holder.pb_waiting.setVisibility(View.VISIBLE);
                    holder.tv_waiting.setVisibility(View.VISIBLE);
                    holder.tv_waiting.setText("正在加载...");
                } else {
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
                    PictureEntity pe = new PictureEntity();
                    // An entry without an image falls back to a bundled asset and is flagged as
                    // SD, which sends it through loadUrlPicture's bitmap branch. A remote image
                    // takes the download-and-crop branch instead.
                    pe.setPictureUrl(TextUtils.isEmpty(entity.getImage()) ? "file:///android_asset/picture_feednew.png" : entity.getImage());
                    pe.setSd(TextUtils.isEmpty(entity.getImage()));
                    loadUrlPicture(holder.sdv_1picfeed, pe, true);
                    // onClick's rl_feeditem_container case reads this tag to choose between the
                    // broadcast, the web page and the detail screen.
                    holder.rl_feeditem_container.setTag(entity);
                }
            }
        } else if (viewHolder instanceof DailyHolder) {
            DailyHolder holder = (DailyHolder) viewHolder;
            if (holder != null) {
                FeedListEntity entity = mData.get(position - getMinItemCount());
                if (entity != null) {
                    try {
                        // The body is cut to 33 characters plus an ellipsis. Any exception, such
                        // as a null text, leaves the previous content.
                        String text = "<font color='#ffffff'>云朵树云朵树</font>" +
                                "<font color='#111111'>" + (entity.getText().length() > 33 ? entity.getText().substring(0, 33) + "……" : entity.getText()) + "</font>" +
                                "<font color='#ff9800'>详情&gt;</font>";
                        holder.tv_daily.setText(Html.fromHtml(text));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Card for entries of type 3 and 4. Only its container is clickable, and the entity tag set at
     * bind time decides what the click does.
     */
    private class FeedNewHolder extends RecyclerView.ViewHolder {
        public AutoRelativeLayout rl_feeditem_container;
        public AutoLinearLayout ll_content;
        public ImageView sdv_1picfeed;
        View view_feed_arrow;

        public FeedNewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_feeditem_container = (AutoRelativeLayout) itemView.findViewById(R.id.rl_feeditem_container);
            view_feed_arrow = (View) itemView.findViewById(R.id.view_feed_arrow);
            ll_content = (AutoLinearLayout) itemView.findViewById(R.id.ll_content);
            sdv_1picfeed = (ImageView) itemView.findViewById(R.id.sdv_1picfeed);
            rl_feeditem_container.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Row for type 5 entries; tapping its text opens the daily knowledge screen.
     */
    private class DailyHolder extends RecyclerView.ViewHolder {
        public AutoRelativeLayout rl_feeditem_container;
        public AutoRelativeLayout rl_daily_container;
        public TextView tv_daily;

        public DailyHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_feeditem_container = (AutoRelativeLayout) itemView.findViewById(R.id.rl_feeditem_container);
            rl_daily_container = (AutoRelativeLayout) itemView.findViewById(R.id.rl_daily_container);
            tv_daily = (TextView) itemView.findViewById(R.id.tv_daily);
            tv_daily.setOnClickListener(CloudtreeAdapter.this);
        }
    }

    /**
     * Click payload placed on views as a tag during a bind. It holds the adapter position from
     * that bind, a type id, the holder and the entity; every creation shown passes TYPE_1PIC as
     * the type.
     */
    private class ParamObject<T extends RecyclerView.ViewHolder> {
        T holder;
        int type;
        int position;
        FeedListEntity entity;

        public ParamObject(int pos, int t, T vh, FeedListEntity e) {
            position = pos;
            type = t;
            holder = vh;
            entity = e;
        }
    }

    /**
     * Computes 594/750 of the screen width once and caches it; a 1080 px screen gives 855 px
     * (855.36 truncated). Single pictures are this wide, and their heights are scaled from it.
     */
    private int getOnepicWidth() {
        if (onepicWidth == 0) {
            onepicWidth = (int) (AppConst.SCREEN_WIDTH / 750f * 594);
        }
        return onepicWidth;
    }

    /**
     * Computes 176/750 of the screen width once and caches it; a 1080 px screen gives 253 px
     * (253.44 truncated).
     */
    private int getInviteWidth() {
        if (inviteWidth == 0) {
            inviteWidth = (int) (AppConst.SCREEN_WIDTH / 750f * 176);
        }
        return inviteWidth;
    }

    /**
     * Loads pic into imageView, or stops early when picture_tag already holds a picture with the
     * same URL. A container passed in vs first gets the full single-picture width as its height.
     * SD pictures go through Glide's bitmap path; the others are downloaded to a file and
     * region-decoded. picture_tag is set only after a load succeeds, so a failed load is tried
     * again on the next bind.
     */
    private void loadUrlPicture(final ImageView imageView, final PictureEntity pic, final boolean isOnepic, final View... vs) {
        PictureEntity tagEntity = (PictureEntity) imageView.getTag(R.id.picture_tag);
        if (tagEntity != null) {
            try {
                // If the stored picture's URL is null, equals throws and the empty catch lets the
                // load go ahead.
                if (tagEntity.getPictureUrl().equals(pic.getPictureUrl())) return;
            } catch (Exception e) {
            }
        }
        if (vs != null && vs.length > 0) {
            ViewGroup.LayoutParams layoutParams = vs[0].getLayoutParams();
            // Resetting the container to a square first means a recycled row does not keep the
            // previous picture's height while the new one loads.
            layoutParams.height = getOnepicWidth();
        }
        // The transl4 color shows as a placeholder background until the picture arrives.
        imageView.setBackgroundResource(R.color.transl4);
        if (pic.isSd()) {
            Glide.with(mContext).load(pic.getPictureUrl()).asBitmap().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    try {
                        imageView.setTag(R.id.picture_tag, pic);
                        boolean cropbmp = false;
                        if (isOnepic) {
                            // On this path a single picture taller than wide, such as 400x600
                            // (ratio 1.5), is drawn unscaled and centered in a square container.
                            // Other pictures become the background under the selector drawable.
                            float ratio = (float) resource.getHeight() / resource.getWidth();
                            cropbmp = (ratio > 1);
                            if (ratio > 1) ratio = 1;
                            if (vs != null && vs.length > 0) {
                                ViewGroup.LayoutParams layoutParams = vs[0].getLayoutParams();
                                layoutParams.height = (int) (getOnepicWidth() * ratio);
                            }
                        }
                        if (cropbmp) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            imageView.setImageBitmap(resource);
                        } else {
                            imageView.setBackgroundDrawable(new BitmapDrawable(resource));
                            imageView.setImageResource(R.drawable.spacelistitem_selecter);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // Captured when the request starts. setSdvImagewithTag writes the entry into this tag
            // on every bind, so a later bind replaces it.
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
                        imageView.setTag(R.id.picture_tag, pic);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // crop a centered square out of tall pictures
                        Rect bsrc = new Rect();
                        bsrc.left = 0;
                        bsrc.right = width;
                        // With hScale at 1.0 the width stays the same, the crop below is a square,
                        // and the aspect ratio uses that same width.
                        width *= hScale;
                        // A 1000x1500 picture gives rows 250 to 1250, a centered 1000 square.
                        // Wider or square pictures keep every row.
                        if (height > width) {
                            bsrc.top = height / 2 - width / 2;
                            bsrc.bottom = height / 2 + width / 2;
                        } else {
                            bsrc.top = 0;
                            bsrc.bottom = height;
                        }
                        // A single picture gets getOnepicWidth() times height/width, capped at the
                        // width; on a 750 px screen a 1200x900 picture gives 594 * 0.75 = 445 px.
                        // The container in vs is sized when given, otherwise the image view. The
                        // view's params are cast to MarginLayoutParams in both cases.
                        if (isOnepic) {
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                            float ratio = (float) height / width;
                            if (ratio > 1) ratio = 1;
                            if (vs != null && vs.length > 0) {
                                ViewGroup.LayoutParams layoutParams = vs[0].getLayoutParams();
                                layoutParams.height = (int) (getOnepicWidth() * ratio);
                            } else {
                                lp.height = (int) (getOnepicWidth() * ratio);
                            }
                        }
                        FileInputStream fis = new FileInputStream(resource);
                        Bitmap bmp;
                        try {
                            BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(fis, true);
                            bmp = brd.decodeRegion(bsrc, null);
                            brd.recycle();
                        } finally {
                            fis.close();
                        }
                        // The cropped bitmap becomes the background and the selector the
                        // foreground, as in the non-cropped case of the bitmap path.
                        imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
                        imageView.setImageResource(R.drawable.spacelistitem_selecter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                    cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                }
            });
        }
    }

    /**
     * Tags the row with its entity, and tags each picture view with the same entity under
     * R.id.feed_tag. loadUrlPicture compares that tag to drop stale downloads, and startImageView
     * reads it on a tap. Types other than the picture and video types only get the row tag.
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
     * Fills the footer shared by every ViewHolder row: tag and location badges, subject, author
     * line, like icon, likers and comments. One ParamObject carrying the bind position is put on
     * the share, comment, like and reply views for onClick. Any exception, including a holder that
     * is not a ViewHolder, is swallowed and leaves the rest of the footer as it was.
     */
    private void setFeedShareParts(RecyclerView.ViewHolder holder, int position, final FeedListEntity entity) {
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (viewHolder != null) {
                // Without a tag name the badge hides and the timeline node uses the debug_bg38
                // background instead of debug_bg37.
                if (TextUtils.isEmpty(entity.getTagName())) {
                    viewHolder.rl_littlefoot_bg.setVisibility(View.GONE);
                    viewHolder.view_datetime_node.setBackgroundResource(R.drawable.debug_bg38);
                } else {
                    viewHolder.rl_littlefoot_bg.setVisibility(View.VISIBLE);
                    viewHolder.tv_littlefoot_text.setText(entity.getTagName());
                    viewHolder.view_datetime_node.setBackgroundResource(R.drawable.debug_bg37);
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

                // Shows the author's nickname followed by a fixed label, separated by two spaces.
                viewHolder.tv_nickname.setText(entity.getAuthor_nickname() + "  发布");
                ParamObject po = new ParamObject(position, TYPE_1PIC, viewHolder, entity);
                viewHolder.view_share.setTag(po);
                viewHolder.view_comment.setTag(po);
                viewHolder.view_like.setTag(po);
                viewHolder.view_like.setBackgroundResource((entity.getIslike() == 1) ? R.mipmap.ic_like_select : R.drawable.like_selecter);
                viewHolder.tv_italk_too.setTag(po);
                StringBuilder sbLike = new StringBuilder();
                ArrayList<LikerEntity> likeList = entity.getLikeList();
                Space.getUserInfo();
                if (likeList != null && likeList.size() > 0) {
                    for (int i = 0; i < likeList.size(); i++) {
                        LikerEntity le = likeList.get(i);
                        // Likers are written as colored HTML spans separated by a black full-width
                        // comma; two likers give two name spans with one separator span between
                        // them.
                        sbLike.append(i == 0 ? "<font color='#666666'>" + le.getNickname() + "</font>" : "<font color='#000000'>，</font><font color='#666666'>" + le.getNickname() + "</font>");
                    }
                }
                if (!TextUtils.isEmpty(sbLike.toString())) {
                    viewHolder.view_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setText(Html.fromHtml(sbLike.toString()));
                    // The split line appears only when there are both likers and comments.
                    if (entity.getCommentCount() > 0)
                        viewHolder.view_split.setVisibility(View.VISIBLE);
                    else
                        viewHolder.view_split.setVisibility(View.GONE);
                } else {
                    viewHolder.view_praise.setVisibility(View.GONE);
                    viewHolder.tv_praise.setVisibility(View.GONE);
                    viewHolder.view_split.setVisibility(View.GONE);
                }
                // The comment list and the reply control both hide at a count of 0. The comment
                // adapter receives the entity, the bind position and the row's view.
                viewHolder.rcv_comment.setVisibility((entity.getCommentCount() == 0) ? View.GONE : View.VISIBLE);
                viewHolder.tv_italk_too.setVisibility((entity.getCommentCount() == 0) ? View.GONE : View.VISIBLE);
                viewHolder.commentAdapter.setData(entity, position, viewHolder.itemView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Payload of the last share, comment, reply or like click. refreshLike and refreshComment
     * compare its entity to choose an in-place redraw, and refreshCommentPart sets it back to
     * null.
     */
    private ParamObject mParamObject = null;

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // One debounce covers every view. A click less than 500 ms after the last accepted one is
        // dropped without updating clickTick, so clicks at 1000, 1300 and 1600 ms accept the first
        // and the third.
        long tick = System.currentTimeMillis();
        if (tick - clickTick >= 500)
            clickTick = tick;
        else
            return;
        switch (v.getId()) {
            case R.id.rl_lastmsg: {
                // Marking the message complete removes the banner: getMinItemCount falls to 1 and
                // every row shifts up, so the whole list is notified rather than one item. The
                // unread totals are then reduced by the space's unread count.
                if (mLastMessage != null) mLastMessage.setCompleteshow(true);
                notifyDataSetChanged();
                Intent intent = new Intent(mContext, Mymessage.class);
                intent.putExtra("spaceId", mLastMessage.getSpaceId());
                mContext.startActivity(intent);
                mBaseApplication.cancelLastmessage();
                SpaceEnterEntity entity = Space.getEnterEntity();
                if (entity != null)
                    Space.reduceAllunreadCount(entity.getUnreadCount());
                StatService.onEvent(mContext, "main", "lastmessage", 1);
            }
            break;
            case R.id.rl_hwfeed_bg:
            case R.id.rl_hw_bg:
            case R.id.rl_hw_curve: {
                // The card, the header's height-weight area and the curve all open the same
                // screen.
                Intent intent = new Intent(mContext, HeightWeightActivity.class);
                mContext.startActivity(intent);
            }
            break;
            case R.id.view_play: {
                // Plays the entity's first video; a null entity or an empty video list does
                // nothing.
                ParamObject<OneVideoHolder> po = (ParamObject) v.getTag();
                if (po != null) {
                    FeedListEntity entity = po.entity;
                    if (entity == null || entity.getVideoList().size() == 0) {
                        return;
                    } else {
                        VideoEntity video = entity.getVideoList().get(0);
                        if (video != null) {
                            VideoPlayer.startActivity(mContext, video.getVideo());
                        }
                    }
                }
            }
            break;
            case R.id.view_share: {
                // Keeps the payload, then calls Share.feedApplyapp for the feed with byte 1 when
                // Utils.isWeixinInstalled reports the app is present. Otherwise it shows a toast.
                mParamObject = (ParamObject) v.getTag();
                if (mParamObject != null) {
                    if (Utils.isWeixinInstalled(mContext))
                        Share.feedApplyapp(mParamObject.entity.getFeedId(), (byte) 1);
                    else
                        Toast.makeText(mContext, "亲，请先安装微信~", Toast.LENGTH_SHORT).show();
                    StatService.onEvent(mContext, "main", "share", 1);
                }
            }
            break;
            case R.id.rl_smallfoot_bg: {
                // The header's small-foot area is handed to the listener passed to the
                // constructor, if one was given.
                if (mOnViewClickListener != null)
                    mOnViewClickListener.onSmallfootClick();
            }
            break;
            case R.id.rl_feeditem_container: {
                // Type 3 sends a RECEIVE_UI_UPDATE broadcast with UI_TYPE 6. Type 4 opens its URL
                // in WebActivity when one is set. Any other type opens the detail screen.
                FeedListEntity entity = (FeedListEntity) v.getTag();
                if (entity != null) {
                    if (entity.getType() == 3) {
                        Intent intent = new Intent("RECEIVE_UI_UPDATE");
                        intent.putExtra("UI_TYPE", 6);
                        LocalBroadcast.getLocalBroadcast(mContext).sendBroadcast(intent);
                        StatService.onEvent(mContext, "main", "guidenewfeed", 1);
                    } else if (entity.getType() == 4) {
                        if (!TextUtils.isEmpty(entity.getUrl())) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("webUrl", entity.getUrl());
                            mContext.startActivity(intent);
                        }
                    } else {
                        if (entity.getFeedId() != 0) {
                            // The detail screen receives the entity through the static weak
                            // reference, not the intent, and is opened only for entries with a
                            // non-zero feed id.
                            Feed.detailViewFeed = new WeakReference<FeedListEntity>(entity);
                            Intent intent = new Intent(mContext, Feeddetail.class);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
            break;
            case R.id.tv_daily: {
                Intent intent = new Intent(mContext, DayKnowledgeActivity.class);
                mContext.startActivity(intent);
            }
            break;
            case R.id.view_comment: {
                // Sends RECEIVE_UI_UPDATE with UI_TYPE 1, the feed and space ids, the bind-time
                // adapter position and the row's measured height. The payload stays in
                // mParamObject, so a refreshComment for this feed redraws the row in place.
                mParamObject = (ParamObject) v.getTag();
                if (mParamObject != null) {
                    int height = mParamObject.holder.itemView.getMeasuredHeight();
                    Intent intent = new Intent("RECEIVE_UI_UPDATE");
                    intent.putExtra("UI_TYPE", 1);
                    intent.putExtra("feedId", mParamObject.entity.getFeedId());
                    intent.putExtra("spaceId", mParamObject.entity.getSpaceId());
                    intent.putExtra("itemPosition", mParamObject.position);
                    intent.putExtra("itemHeight", height);
                    LocalBroadcast.getLocalBroadcast(mContext).sendBroadcast(intent);
                    StatService.onEvent(mContext, "main", "feedtalk", 1);
                }
            }
            break;
            case R.id.tv_italk_too: {
                mParamObject = (ParamObject) v.getTag();
                if (mParamObject != null) {
                    int height = mParamObject.holder.itemView.getMeasuredHeight();
                    // Unlike view_comment, this sends the broadcast only for feeds with a non-zero
                    // id.
                    if (mParamObject.entity != null && mParamObject.entity.getFeedId() != 0) {
                        Intent intent = new Intent("RECEIVE_UI_UPDATE");
                        intent.putExtra("UI_TYPE", 1);
                        intent.putExtra("feedId", mParamObject.entity.getFeedId());
                        intent.putExtra("spaceId", mParamObject.entity.getSpaceId());
                        intent.putExtra("itemPosition", mParamObject.position);
                        intent.putExtra("itemHeight", height);
                        LocalBroadcast.getLocalBroadcast(mContext).sendBroadcast(intent);
                        StatService.onEvent(mContext, "main", "italktoo", 1);
                    }
                }
            }
            break;
            case R.id.view_like: {
                // Keeping this click's holder in mParamObject makes the next refreshLike or
                // refreshComment for this feed redraw just this row instead of notifying by position.
                mParamObject = (ParamObject) v.getTag();
                if (mParamObject != null) {
                    // The local state flips before the request: a liked feed becomes 0 and
                    // Feed.clike runs, otherwise it becomes 1 and Feed.like runs. refreshLike
                    // later reads this value to decide whether to add or remove the user.
                    if (mParamObject.entity.getIslike() == 1) {
                        mParamObject.entity.setLikeChanged(true);
                        mParamObject.entity.setIslike(0);
                        Feed.clike(mParamObject.entity.getFeedId(), mParamObject.entity.getSpaceId(), false);
                    } else {
                        mParamObject.entity.setLikeChanged(true);
                        mParamObject.entity.setIslike(1);
                        Feed.like(mParamObject.entity.getFeedId(), mParamObject.entity.getSpaceId(), false);
                    }
                    StatService.onEvent(mContext, "main", "feedpraise", 1);
                }
            }
            break;
            case R.id.sdv_creator_head:
                // The sdv_creator_head id opens the account screen.
                Intent intent = new Intent(mContext, Myaccount.class);
                mContext.startActivity(intent);
                break;
            case R.id.sdv_1picfeed:
                // Picture taps pass a zero-based index, so the first to fifth picture views give 0
                // to 4.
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
            case R.id.tv_invite:
                // The tag is the relation chosen during the header bind and is sent in the intent
                // to the invite page.
                RelationListEntity relation = (RelationListEntity) v.getTag();
                if (relation != null) {
                    intent = new Intent(mContext, InvitePageActivity.class);
                    intent.putExtra("relation", relation);
                    mContext.startActivity(intent);
                    mChangeInviteText = true;
                    // With mChangeInviteText set, rebinding the header after one second makes it
                    // show a different relation once the invite page has opened.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CloudtreeAdapter.this.notifyItemChanged(0);
                        }
                    }, 1000);
                }
                break;
            case R.id.rl_album_bg:
                Intent intent1 = new Intent(mContext, Spacealbum.class);
                mContext.startActivity(intent1);
                break;
            case R.id.sdv_baby_head:
                // The avatar opens the baby info editor and records a headclick event.
                intent = new Intent(mContext, ModificationBabyInfo.class);
                mContext.startActivity(intent);
                StatService.onEvent(mContext, "main", "headclick", 1);
                break;
            case R.id.rl_family_bg:
                // The rl_family_bg id opens the friends screen and records an allfriends event.
                intent1 = new Intent(mContext, Friends.class);
                mContext.startActivity(intent1);
                StatService.onEvent(mContext, "main", "allfriends", 1);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the entity from R.id.feed_tag. Index 4 of a feed with a non-zero id and more than five
     * images opens the detail screen. Otherwise an image feed opens the viewer at pos, and a feed
     * with any video plays its first video, whatever pos was. Feeds with no images or videos do
     * nothing.
     */
    private void startImageView(View v, int pos) {
        FeedListEntity entity = (FeedListEntity) v.getTag(R.id.feed_tag);
        if (entity != null) {
            if (pos == 4 && entity.getFeedId() != 0 && entity.getImageCount() > 5) {
                Feed.detailViewFeed = new WeakReference<FeedListEntity>(entity);
                Intent intent = new Intent(mContext, Feeddetail.class);
                mContext.startActivity(intent);
            } else {
                if (entity.getVideoCount() == 0) {
                    if (entity.getImageList() == null || entity.getImageList().size() == 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, FeedImageLook.class);
                    // Sends the full image list rather than the previews, with the tapped index as
                    // the starting picture.
                    intent.putExtra("extra_data", entity.getImageList());
                    intent.putExtra("extra_current_pic", pos);
                    mContext.startActivity(intent);
                } else {
                    if (entity.getVideoList() == null || entity.getVideoList().size() == 0) {
                        return;
                    } else {
                        VideoEntity video = entity.getVideoList().get(0);
                        VideoPlayer.startActivity(mContext, video.getVideo());
                    }
                }
            }
        }
    }

    /**
     * Header created for TYPE_HEADER. It finds the baby info, no-network bar, background and entry
     * areas, and registers the album, height and weight, small-foot, family, invite and avatar
     * clicks. Constructing it replaces pbWaiting and gives mRecyclerView the background image and
     * info container.
     */
    public class PullZoomHeaderHolder extends RecyclerView.ViewHolder {
        private AutoRelativeLayout rl_nonet_bg;
        public ImageView iv_zoomview;
        public ImageView sdv_baby_head;
        private AutoRelativeLayout rl_babyinfo;
        public TextView tv_name;
        public TextView tv_records_num;
        public TextView tv_invite;
        public TextView tv_invite_tip;
        private TextView tv_nonet_icon;
        private TextView tv_nonet_text;
        public ProgressBar pb_waiting;
        private AutoRelativeLayout rl_album_bg;
        private AutoRelativeLayout rl_smallfoot_bg;
        private AutoRelativeLayout rl_family_bg;
        private AutoRelativeLayout rl_hw_bg;

        public PullZoomHeaderHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rl_babyinfo = (AutoRelativeLayout) itemView.findViewById(R.id.rl_babyinfo);
            rl_nonet_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_nonet_bg);
            iv_zoomview = (ImageView) itemView.findViewById(R.id.iv_zoomview);
            sdv_baby_head = (ImageView) itemView.findViewById(R.id.sdv_baby_head);
            pb_waiting = (ProgressBar) itemView.findViewById(R.id.pb_waiting);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_records_num = (TextView) itemView.findViewById(R.id.tv_records_num);
            tv_invite = (TextView) itemView.findViewById(R.id.tv_invite);
            tv_invite_tip = (TextView) itemView.findViewById(R.id.tv_invite_tip);
            tv_nonet_icon = (TextView) itemView.findViewById(R.id.tv_nonet_icon);
            tv_nonet_text = (TextView) itemView.findViewById(R.id.tv_nonet_text);
            rl_album_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_album_bg);
            rl_smallfoot_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_smallfoot_bg);
            rl_family_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_family_bg);
            rl_hw_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_hw_bg);
            rl_album_bg.setOnClickListener(CloudtreeAdapter.this);
            rl_hw_bg.setOnClickListener(CloudtreeAdapter.this);
            rl_smallfoot_bg.setOnClickListener(CloudtreeAdapter.this);
            rl_family_bg.setOnClickListener(CloudtreeAdapter.this);
            tv_invite.setOnClickListener(CloudtreeAdapter.this);
            sdv_baby_head.setOnClickListener(CloudtreeAdapter.this);
            pbWaiting = pb_waiting;
            // Each new header holder registers its views again, so the pull-zoom list is given the
            // views of the most recently created header.
            mRecyclerView.setZoomView(iv_zoomview);
            mRecyclerView.setHeaderContainer(rl_babyinfo);
        }
    }
}
