/*
 * Drives a RecyclerView that shows one feed entry in detail. Row 0 is a header with the date, the
 * age text and an optional tag. Each middle row holds one video cover or one image, and the last
 * row holds location, text, author, likes and comments. setData must run before layout: it prefers
 * videos over images, sets the row count to media count plus two, and fills missing date and age
 * fields on the entry. Media rows load bitmaps through Glide and resize to the picture's aspect
 * ratio; taps go through one debounced onClick that opens the image viewer or video player by the
 * row index stored as the view's tag.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.glide.ProgressTarget;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.AutolineLayoutManager;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The adapter is the click listener for every media row's picture and play views, so one debounce
 * timestamp covers all of them.
 */
public class FeeddetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private LayoutInflater mInflater;

    private BaseApplication mBaseApplication;
    /**
     * Entry being shown; set only by setData and read by every bind.
     */
    private FeedListEntity mData;
    private Context mContext;
    private ArrayList<PictureEntity> imageList;
    private ArrayList<VideoEntity> videoList;
    /**
     * Header row plus one row per media item plus the share row; stays 0 until setData runs, so an
     * adapter without data shows no rows.
     */
    private int itemCount = 0;
    /**
     * Cached result of hasTag from the last setData; decides whether the header shows the tag
     * strip.
     */
    private boolean hasFootmark = false;
    /**
     * View type codes returned by getItemViewType; these are separate from the content-type values
     * held in type.
     */
    public final static int TYPE_FOOTMARK = 1;
    public final static int TYPE_IMAGE = 2;
    public final static int TYPE_VIDEO = 3;
    public final static int TYPE_SHAREPART = 4;
    // values of the content type field
    private final static int IMAGE = 1;
    private final static int VIDEO = 2;
    private final static int FOOTMARK = 3;
    /**
     * Content type chosen by setData: 1 images, 2 videos, 3 neither. getItemViewType compares it
     * with the literal 1, while click handling compares it with IMAGE and VIDEO.
     */
    private int type = 1;
    private int margin = 0;
    private int padding = 0;
    private int padding2 = 0;

    /**
     * initMargin is static, so only the first adapter computes it and later instances reuse that
     * value.
     */
    public FeeddetailAdapter(Activity context) {

        mBaseApplication = BaseApplication.INSTANCE;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        if (initMargin  == 0) {
            initMargin = (int) (50 * Utils.getMinDensity());
        }
    }

    /**
     * The video list wins over the image list when both are non-empty, and only the winning list
     * gets rows. Example: 3 videos and 5 images give type 2 and itemCount 5 (header, 3 video rows,
     * share row). No media gives itemCount 2 with no middle rows. It can be called again to
     * replace the entry.
     */
    public void setData(FeedListEntity data) {

        mData = data;
        imageList = data.getImageList();
        videoList = data.getVideoList();
        int num = 0;
        if (videoList != null && videoList.size() > 0) {
            num = videoList.size();
            type = 2;
        } else if (imageList != null && imageList.size() > 0) {
            num = imageList.size();
            type = 1;
        } else {
            type = 3;
        }
        hasFootmark = hasTag();
        itemCount = mData == null ? 0 : num + 2;
        // Derives the display date fields only when the entry lacks them. sortTime is in seconds,
        // hence the multiply by 1000, and Calendar months are zero-based, so January becomes 1.
        if (mData.getYear() == 0 || TextUtils.isEmpty(mData.getAge())) {
            try {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(mData.getSortTime() * 1000L);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                mData.setYear(year);
                mData.setMonth(month);
                mData.setDay(day);
                mData.setWeekday(c.get(Calendar.DAY_OF_WEEK));
                // Age is the span from the settings birthday to one day after the entry's time. If
                // parsing the birthday throws, the empty catch swallows it after year, month, day
                // and weekday are already set, leaving age empty so this block runs again on the
                // next setData.
                mData.setAge(Utils.formatDiffDate(Service.getFormatter("yyyy-MM-dd")
                         .parse(Space.getSettingInfo().getBirthday()).getTime(),
                        mData.getSortTime() * 1000L + 24 * 3600 * 1000L));
            } catch (Exception e) {
            }
        }
        // Rebinds every row, including the header whose date fields may just have been filled.
        notifyDataSetChanged();
    }

    /**
     * Position 0 is always the header and itemCount - 1 always the share row; every other position
     * is image or video according to type. Example: with 4 images, 0 is the header, 1 to 4 are
     * image rows and 5 is the share row. With no media, position 1 is the share row.
     */
    @Override
    public int getItemViewType(int position) {

        return position == 0 ? TYPE_FOOTMARK : position == itemCount - 1 ? TYPE_SHAREPART : type == 1 ? TYPE_IMAGE
                : TYPE_VIDEO;
    }

    /**
     * True only when data is present and its tag name is non-empty.
     */
    private boolean hasTag() {

        return mData == null ? false : TextUtils.isEmpty(mData.getTagName()) ? false : true;
    }
    /**
     * Applies the same tag-name test as hasTag.
     */
    private boolean hasLocation() {

        return mData == null ? false : TextUtils.isEmpty(mData.getTagName()) ? false : true;
    }
    @Override
    public int getItemCount() {

        return itemCount;
    }

    // 标识是否显示页脚
    private boolean mShowFooter = true;

    public void setShowFooter(boolean showFooter) {

        mShowFooter = showFooter;
    }

    public boolean isShowFooter() {

        return mShowFooter;
    }

    /**
     * Builds a SharepartHolder: the root gets full screen width, wrap-content height and a bottom
     * margin, text sizes are set in pixels, and Utils.scalParamFix is applied to each child with
     * its own number. The comment list gets a vertical CloudLinearLayoutManager and a
     * CommentAdapter in feed-detail mode.
     */
    private SharepartHolder obtainSharepartHolder() {
        SharepartHolder holder;
        try {
            // Inflated with a null parent, so the root's XML layout params are not applied and are
            // set by hand below.
            View topview = mInflater.inflate(R.layout.item_cloudtree_feeddetail4, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
            // Bottom margin of 50 times the minimum density, the same formula the constructor
            // stores in initMargin.
            m.setMargins(0, 0, 0, (int) (50 * Utils.getMinDensity()));
            topview.setLayoutParams(m);
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            // Sizes are given in raw pixels as multiples of Utils.px(), so they follow that scale
            // rather than the system font scale.
            tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Utils.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Utils.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
            Utils.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
            Utils.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Utils.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Utils.scalParamFix(rl_communicate, 13);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Utils.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Utils.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_praise, 9);
            View view_praise = topview.findViewById(R.id.view_praise);
            Utils.scalParamFix(view_praise, 59);
            View view_split = topview.findViewById(R.id.view_split);
            Utils.scalParamFix(view_split, 2);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Utils.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(
                    mInflater.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rcv_comment.setLayoutManager(linearLayoutManager);
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            commentAdapter.asFeedDetail();
            rcv_comment.setAdapter(commentAdapter);
            holder = new SharepartHolder(topview);
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.tv_create_time = tv_create_time;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.view_praise = view_praise;
            holder.view_split = view_split;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
        } catch (Exception e) {
            // Fallback holder wraps a bare View with no children, so every field stays null.
            holder = new SharepartHolder(new View(mInflater.getContext()));
        }
        return holder;
    }

    /**
     * Only whether this is zero matters: setFeedShareParts2 uses a bottom margin of initMargin
     * when it is non-zero and 0 otherwise.
     */
    private int dynamicMargin = 0;

    /**
     * Rebinds only the last position, the share row, so the new margin takes effect. Example:
     * setDynamicMargin(120) gives that row a bottom margin of initMargin, not 120;
     * setDynamicMargin(0) removes the margin.
     */
    public void setDynamicMargin(int margin) {
        this.dynamicMargin = margin;
        notifyItemChanged(itemCount - 1);
    }

    /**
     * Builds the holder that onCreateViewHolder uses for the share row. Sizing matches
     * obtainSharepartHolder, but it adds a wrapping list of liker avatars and a comment count
     * label. On any exception it returns a holder around an empty View whose fields are null;
     * binding then throws inside setFeedShareParts2's try, leaving the row blank.
     */
    private SharepartHolder2 obtainSharepartHolder2() {
        SharepartHolder2 holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_feeddetail5, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(AppConst.SCREEN_WIDTH,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
            // Initial margin only; setFeedShareParts2 replaces it on every bind according to
            // dynamicMargin.
            m.setMargins(0, 0, 0, initMargin);
            topview.setLayoutParams(m);
            TextView tv_feed_subject = (TextView) topview.findViewById(R.id.tv_feed_subject);
            tv_feed_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * Utils.px());
            Utils.scalParamFix(tv_feed_subject, 15);
            RelativeLayout rl_nickname = (RelativeLayout) topview.findViewById(R.id.rl_nickname);
            Utils.scalParamFix(rl_nickname, 32);
            ImageView sdv_creator_head = (ImageView) topview.findViewById(R.id.sdv_creator_head);
            Utils.scalParamFix(sdv_creator_head, 49);
            TextView tv_nickname = (TextView) topview.findViewById(R.id.tv_nickname);
            tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
            Utils.scalParamFix(tv_nickname, 1);
            TextView tv_create_time = (TextView) topview.findViewById(R.id.tv_create_time);
            tv_create_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
            Utils.scalParamFix(tv_create_time, 1);
            View view_comment = topview.findViewById(R.id.view_comment);
            Utils.scalParamFix(view_comment, 52);
            RelativeLayout rl_communicate = (RelativeLayout) topview.findViewById(R.id.rl_communicate);
            Utils.scalParamFix(rl_communicate, 13);
            RelativeLayout rl_location_bg = (RelativeLayout) topview.findViewById(R.id.rl_location_bg);
            Utils.scalParamFix(rl_location_bg, 32);
            ImageView iv_location_icon = (ImageView) topview.findViewById(R.id.iv_location_icon);
            Utils.scalParamFix(iv_location_icon, 49);
            TextView tv_location_text = (TextView) topview.findViewById(R.id.tv_location_text);
            tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_location_text, 1);
            TextView tv_praise = (TextView) topview.findViewById(R.id.tv_praise);
            tv_praise.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_praise, 35);
            RecyclerView rcv_praise = (RecyclerView) topview.findViewById(R.id.rcv_praise);
            Utils.scalParamFix(rcv_praise, 15);
            View view_split = topview.findViewById(R.id.view_split);
            Utils.scalParamFix(view_split, 2);
            AutolineLayoutManager layout = new AutolineLayoutManager();
            // Auto-measure lets the praise list size itself to its wrapped rows.
            layout.setAutoMeasureEnabled(true);
            rcv_praise.setLayoutManager(layout);
            PraiseheadAdapter praiseAdapter = new PraiseheadAdapter(mContext);
            rcv_praise.setAdapter(praiseAdapter);
            TextView tv_comment = (TextView) topview.findViewById(R.id.tv_comment);
            tv_comment.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            Utils.scalParamFix(tv_comment, 9);
            RecyclerView rcv_comment = (RecyclerView) topview.findViewById(R.id.rcv_comment);
            Utils.scalParamFix(rcv_comment, 13);
            LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(
                    mInflater.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rcv_comment.setLayoutManager(linearLayoutManager);
            // Receives the whole entry on each bind through setData in setFeedShareParts2.
            CommentAdapter commentAdapter = new CommentAdapter(mInflater.getContext());
            commentAdapter.asFeedDetail();
            rcv_comment.setAdapter(commentAdapter);
            holder = new SharepartHolder2(topview);
            holder.rl_location_bg = rl_location_bg;
            holder.iv_location_icon = iv_location_icon;
            holder.tv_location_text = tv_location_text;
            holder.tv_feed_subject = tv_feed_subject;
            holder.rl_nickname = rl_nickname;
            holder.tv_create_time = tv_create_time;
            holder.sdv_creator_head = sdv_creator_head;
            holder.tv_nickname = tv_nickname;
            holder.view_comment = view_comment;
            holder.rl_communicate = rl_communicate;
            holder.tv_praise = tv_praise;
            holder.rcv_praise = rcv_praise;
            holder.view_split = view_split;
            holder.tv_comment = tv_comment;
            holder.rcv_comment = rcv_comment;
            holder.commentAdapter = commentAdapter;
            holder.praiseAdapter = praiseAdapter;
        } catch (Exception e) {
            holder = new SharepartHolder2(new View(mInflater.getContext()));
        }
        return holder;
    }


    /**
     * Header, image and video rows inflate against the parent with attachToRoot false, so their
     * XML layout params apply. The share row is built by obtainSharepartHolder2. An unrecognised
     * view type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_FOOTMARK) {
            vh = new FootmarkHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.item_cloudtree_feeddetail1, viewGroup, false));
        } else if (viewType == TYPE_IMAGE) {
            vh = new ImageHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.item_cloudtree_feeddetail2, viewGroup, false));
        } else if (viewType == TYPE_VIDEO) {
            vh = new VideoHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.item_cloudtree_feeddetail3, viewGroup, false));
        } else if (viewType == TYPE_SHAREPART) {
            vh = obtainSharepartHolder2();
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // VideoHolder is tested before ImageHolder because it is a subclass; in the other order
        // video rows would take the image branch and index imageList.
        if (viewHolder instanceof FootmarkHolder) {
            FootmarkHolder holder = (FootmarkHolder) viewHolder;
            if (hasFootmark) {
                holder.rl_foot_bg.setVisibility(View.VISIBLE);
                holder.tv_littlefoot_text.setText(mData.getTagName());
            } else {
                holder.rl_foot_bg.setVisibility(View.GONE);
            }
            // Month number followed by the month suffix; the day is shown as a plain number.
            holder.tv_month.setText(mData.getMonth() + "月");
            holder.tv_day.setText(mData.getDay() + "");
            holder.tv_age.setText(mData.getAge());
            holder.tv_week.setText(mData.getWeekdayStr());
        } else if (viewHolder instanceof VideoHolder) {
            final VideoHolder holder = (VideoHolder) viewHolder;
            // Media index is position minus one because position 0 is the header; the same index
            // is stored as the tag that onClick reads.
            final int pos = position - 1;
            // Assigning a VideoEntity to a PictureEntity compiles because the video type is a
            // PictureEntity, which lets covers share loadUrlPicture with images.
            final PictureEntity entity = videoList.get(pos);
            holder.iv_1picfeed.setTag(pos);
            holder.view_play.setTag(pos);
            loadUrlPicture(holder, entity);
        } else if (viewHolder instanceof ImageHolder) {
            final ImageHolder holder = (ImageHolder) viewHolder;
            final int pos = position - 1;
            final PictureEntity entity = imageList.get(pos);
            holder.iv_1picfeed.setTag(pos);
            loadUrlPicture(holder, entity);
        } else if (viewHolder instanceof SharepartHolder2) {
            SharepartHolder2 holder = (SharepartHolder2) viewHolder;
            setFeedShareParts2(holder, mData);
        }
    }

    /**
     * Largest height-to-width ratio a media row may take; taller pictures show only a centred
     * slice.
     */
    private static final float hScale = 3.0f;
    private int onepicWidth = 0;
    /**
     * Lazily computes 686/750 of the screen width and caches it. Example: a 1080 px screen gives
     * 1080 / 750 * 686 = 987.84, stored as 987.
     */
    private int getOnepicWidth() {
        if (onepicWidth == 0) {
            onepicWidth = (int) (AppConst.SCREEN_WIDTH / 750f * 686);
        }
        return onepicWidth;
    }
    /**
     * The picture_tag tag records which picture this view already shows; a matching URL skips the
     * load so rebinding does not reload. Otherwise the row is first sized to a square of
     * getOnepicWidth with a tinted background, then resized to the picture's ratio when the bitmap
     * arrives. Pictures flagged isSd or not inNetwork decode through Glide directly; the others
     * are downloaded as a file and decoded from disk.
     */
    private void loadUrlPicture(final ImageHolder holder, final PictureEntity pic) {
        PictureEntity tagEntity = (PictureEntity) holder.iv_1picfeed.getTag(R.id.picture_tag);
        if (tagEntity != null) {
            try {
                // A null URL on the cached entity throws here, and the catch falls through to a
                // fresh load.
                if (tagEntity.getPictureUrl().equals(pic.getPictureUrl())) {
                    return;
                }
            } catch (Exception e) {
            }
        }
        if(holder.itemView != null){
            // Edits the current params object directly instead of setting a new one.
            ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.height = getOnepicWidth();
        }
        holder.iv_1picfeed.setBackgroundResource(R.color.transl4);
        if (pic.isSd() || !pic.inNetwork()) {
            LogUtil.d("TREE_BASE", "pic.getPictureUrl():" + pic.getPictureUrl());
            Glide.with(mContext).load(pic.getPictureUrl()).asBitmap()
                    .into(new BitmapImageViewTarget(holder.iv_1picfeed) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            try {
                                // The tag is set only once a bitmap arrives, so a failed load
                                // leaves it unset and the next bind tries again.
                                holder.iv_1picfeed.setTag(R.id.picture_tag, pic);
                                // Example: 400x1600 gives ratio 4, capped to 3 with cropbmp set;
                                // 800x600 gives 0.75 and a row height of 0.75 times
                                // getOnepicWidth.
                                float ratio = (float) resource.getHeight() / resource.getWidth();
                                boolean cropbmp = false;
                                if (ratio > hScale) {
                                    ratio = hScale;
                                    cropbmp = true;
                                }
                                if(holder.itemView != null){
                                    ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) holder.itemView.getLayoutParams();
                                    layoutParams.height = (int) (getOnepicWidth() * ratio);
                                }
                                // Tall pictures are shown unscaled and centred, so only their
                                // middle is visible. Others become the view's background, with the
                                // selector drawable set as the image on top.
                                if (cropbmp) {
                                    holder.iv_1picfeed.setScaleType(ImageView.ScaleType.CENTER);
                                    holder.iv_1picfeed.setImageBitmap(resource);
                                } else {
                                    // view is the target's own ImageView, the same object as
                                    // holder.iv_1picfeed.
                                    view.setBackgroundDrawable(new BitmapDrawable(resource));
                                    holder.iv_1picfeed
                                            .setImageResource(R.drawable.spacelistitem_selecter);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
        } else {
            // Downloads the original file instead of a resized bitmap, since getSize below reports
            // SIZE_ORIGINAL, so the crop rectangle is in the file's real pixels.
            Glide.with(mContext).load(pic.getPictureUrl())
                    .downloadOnly(new ProgressTarget<String, File>(pic.getPictureUrl(), null) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);

                        }

                        @Override
                        public void onProgress(long bytesRead, long expectedLength) {

                        }

                        @Override
                        public void onResourceReady(File resource,
                                GlideAnimation<? super File> animation) {
                            super.onResourceReady(resource, animation);
                            try {
                                holder.iv_1picfeed.setTag(R.id.picture_tag, pic);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Reads only the dimensions; no pixel buffer is allocated.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                                int width = options.outWidth;
                                int height = options.outHeight;
                                Rect bsrc = new Rect();
                                bsrc.left = 0;
                                bsrc.right = width;
                                // The crop keeps the full width and a centred band of height width
                                // times 3. Example: 1000x5000 gives comparewidth 3000, top 1000
                                // and bottom 4000; a 1000x2000 picture keeps its whole height.
                                int comparewidth = (int) (width * hScale);
                                if (height > comparewidth) {
                                    bsrc.top = height / 2 - comparewidth / 2;
                                    bsrc.bottom = height / 2 + comparewidth / 2;
                                } else {
                                    bsrc.top = 0;
                                    bsrc.bottom = height;
                                }
                                // Row height uses the capped ratio, matching the proportions of
                                // the band chosen above.
                                float ratio = (float) height / width;
                                if (ratio > hScale) {
                                    ratio = hScale;
                                }
                                if(holder.itemView != null){
                                    ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) holder.itemView.getLayoutParams();
                                    layoutParams.height = (int) (getOnepicWidth() * ratio);
                                }
                                Bitmap bmp;
                                // Region decoding loads only the band's pixels instead of the
                                // whole tall image. The decoder and the stream are released in
                                // finally blocks even if decoding throws.
                                FileInputStream fis = new FileInputStream(resource);
                                try {
                                    BitmapRegionDecoder decoder = BitmapRegionDecoder
                                            .newInstance(fis, true);
                                    try {
                                        bmp = decoder.decodeRegion(bsrc, null);
                                    } finally {
                                        decoder.recycle();
                                    }
                                } finally {
                                    fis.close();
                                }
                                // The decoded band becomes the background with the selector
                                // drawable on top, as in the uncropped local case.
                                holder.iv_1picfeed.setBackgroundDrawable(new BitmapDrawable(bmp));
                                holder.iv_1picfeed
                                        .setImageResource(R.drawable.spacelistitem_selecter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {
                            // Reports SIZE_ORIGINAL directly, so Glide starts without waiting for
                            // the view to be measured.
                            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        }
                    });
        }
    }

    /**
     * Fills the share row from the entry. Any exception is swallowed, which can leave the row
     * partly filled.
     */
    private void setFeedShareParts2(RecyclerView.ViewHolder holder, FeedListEntity entity) {
        try {
            SharepartHolder2 viewHolder = (SharepartHolder2) holder;
            if (viewHolder != null) {
                // Copies width and height from the current params into new margin params, then
                // applies the bottom margin chosen from dynamicMargin.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(lp);
                m.setMargins(0, 0, 0, dynamicMargin == 0 ? 0 : initMargin);
                holder.itemView.setLayoutParams(m);
                // The location strip is hidden when the entry has no location name.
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

                // Avatar URLs that are empty or contain default_icon.png show the default head
                // resource without a load. Others are loaded centre-cropped and drawn as a circle.
                if (!TextUtils.isEmpty(entity.getAuthor_avatarurl()) &&
                        !entity.getAuthor_avatarurl().contains("default_icon.png")) {
                    Glide.with(mContext).load(entity.getAuthor_avatarurl()).asBitmap().centerCrop()
                            .into(new BitmapImageViewTarget(viewHolder.sdv_creator_head) {
                                      @Override
                                      protected void setResource(Bitmap resource) {
                                          RoundedBitmapDrawable circularBitmapDrawable =
                                                  RoundedBitmapDrawableFactory.create(
                                                          mContext.getResources(), resource);
                                          circularBitmapDrawable.setCircular(true);
                                          viewHolder.sdv_creator_head.setImageDrawable(circularBitmapDrawable);
                                      }
                                  }
                            );
                }else{
                    viewHolder.sdv_creator_head.setImageResource(R.mipmap.ic_default_freindhead);
                }

                viewHolder.tv_nickname.setText(entity.getAuthor_nickname());

                viewHolder.tv_create_time.setText(entity.getSortTimeStr());
                viewHolder.view_comment.setOnClickListener(this);

                // The label shows the like count and the avatar list gets the likers. The split
                // line appears only when there are both likes and comments. Example: 3 likers and
                // 0 comments show the label and list with no split line.
                int praiseCount = 0;
                StringBuilder sbLike = new StringBuilder();
                ArrayList<LikerEntity> likeList = entity.getLikeList();
                if (likeList != null) {
                    praiseCount = likeList.size();
                }
                if (praiseCount > 0) {
                    viewHolder.rcv_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setText("赞(" + praiseCount + ")：");
                    if (entity.getCommentCount() > 0) {
                        viewHolder.view_split.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.view_split.setVisibility(View.GONE);
                    }
                    viewHolder.praiseAdapter.setData(entity.getLikeList());
                } else {
                    // Cleared as well as hidden, so a recycled row never shows an earlier count.
                    viewHolder.tv_praise.setText("");
                    viewHolder.rcv_praise.setVisibility(View.GONE);
                    viewHolder.tv_praise.setVisibility(View.GONE);
                    viewHolder.view_split.setVisibility(View.GONE);
                }

                // Comment label and list are hidden when the count is zero; otherwise the label
                // shows the count.
                if (entity.getCommentCount() == 0) {
                    viewHolder.tv_comment.setText("");
                    viewHolder.tv_comment.setVisibility(View.GONE);
                    viewHolder.rcv_comment.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_comment.setText("评论(" + entity.getCommentCount() + ")：");
                    viewHolder.tv_comment.setVisibility(View.VISIBLE);
                    viewHolder.rcv_comment.setVisibility(View.VISIBLE);
                }
                // The entry is passed even when the comment list is hidden.
                viewHolder.commentAdapter.setData(entity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binder for SharepartHolder. It differs from setFeedShareParts2 by leaving margins alone,
     * always loading the avatar over a default background, and listing liker nicknames as one HTML
     * line instead of a count and avatar list.
     */
    private void setFeedShareParts(RecyclerView.ViewHolder holder, FeedListEntity entity) {
        try {
            SharepartHolder viewHolder = (SharepartHolder) holder;
            if (viewHolder != null) {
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

                viewHolder.sdv_creator_head.setBackgroundResource(R.mipmap.ic_default_head);
                Glide.with(mContext).load(entity.getAuthor_avatarurl())
                        .asBitmap().centerCrop()
                        .into(new BitmapImageViewTarget(viewHolder.sdv_creator_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                        .create(mContext.getResources(),
                                                resource);
                                circularBitmapDrawable.setCircular(true);
                                viewHolder.sdv_creator_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                viewHolder.tv_nickname.setText(entity.getAuthor_nickname());

                viewHolder.tv_create_time.setText(entity.getSortTimeStr());
                viewHolder.view_comment.setOnClickListener(this);
                StringBuilder sbLike = new StringBuilder();
                ArrayList<LikerEntity> likeList = entity.getLikeList();
                Space.getUserInfo();
                if (likeList != null && likeList.size() > 0) {
                    for (int i = 0; i < likeList.size(); i++) {
                        LikerEntity le = likeList.get(i);

                        // First name has no separator; each later one is preceded by a black
                        // comma, and all names are green. Example: likers A and B give <font
                        // color='#009c6a'>A</font><font color='#000000'>,</font><font
                        // color='#009c6a'>B</font>.
                        sbLike.append(i == 0 ? "<font color='#009c6a'>" + le.getNickname() + "</font>"
                                : "<font color='#000000'>,</font><font color='#009c6a'>" + le.getNickname()
                                        + "</font>");
                    }
                }

                // sbLike is empty when there are no likers, which hides the like line and the
                // split line.
                if (!TextUtils.isEmpty(sbLike.toString())) {
                    viewHolder.view_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setVisibility(View.VISIBLE);
                    viewHolder.tv_praise.setText(Html.fromHtml(sbLike.toString()));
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

                if (entity.getCommentCount() == 0) {
                    viewHolder.rcv_comment.setVisibility(View.GONE);
                } else {
                    viewHolder.rcv_comment.setVisibility(View.VISIBLE);
                }
                viewHolder.commentAdapter.setData(entity);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Time of the last accepted tap, shared by every row.
     */
    private long clickTick = 0;

    /**
     * Taps within 500 ms of the last accepted one are dropped, whichever view was tapped. Example:
     * taps at 1000 and 1300 ms accept only the first; a tap at 1600 ms is accepted. The tag read
     * from the view is the media index set in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        long tick = System.currentTimeMillis();
        if (tick - clickTick < 500) {
            return;
        }
        clickTick = tick;
        switch (v.getId()) {
            case R.id.iv_1picfeed:
                startImageView(v);
                break;
            case R.id.view_play:
                // The type check keeps the videoList lookup to video content.
                if (type == VIDEO) {
                    // The play button starts the video of the row it sits on.
                    VideoEntity video = videoList.get((int) v.getTag());
                    if (video != null) {
                        VideoPlayer.startActivity(mContext, video.getVideo());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * For image content it opens FeedImageLook with the whole image list and the tapped index.
     * Otherwise it plays the tapped video, so tapping a video cover acts like its play button.
     */
    private void startImageView(View v) {
        int pos = (int) v.getTag();
        if (type == IMAGE) {
            Intent intent = new Intent();
            intent.setClass(mContext, FeedImageLook.class);
            intent.putExtra("extra_data", imageList);
            intent.putExtra("extra_current_pic", pos);
            mContext.startActivity(intent);
            return;
        }
        // Reached for video content; the tag indexes videoList.
        VideoEntity video = videoList.get(pos);
        if (video != null) {
            VideoPlayer.startActivity(mContext, video.getVideo());
        }
    }

    /**
     * Header row views. AutoUtils.autoSize scales the inflated sizes to the screen before the
     * children are looked up.
     */
    class FootmarkHolder extends RecyclerView.ViewHolder {
        public AutoRelativeLayout rl_foot_bg;
        AutoLinearLayout ll_calendar_bg;
        AutoLinearLayout ll_age_week_bg;
        public ImageView iv_littlefoot_icon;
        TextView tv_month;
        TextView tv_day;
        TextView tv_age;
        TextView tv_week;
        public TextView tv_littlefoot_text;

        public FootmarkHolder(View view) {

            super(view);
            AutoUtils.autoSize(itemView);
            rl_foot_bg = (AutoRelativeLayout) itemView.findViewById(R.id.rl_foot_bg);
            ll_calendar_bg = (AutoLinearLayout) itemView.findViewById(R.id.ll_calendar_bg);
            ll_age_week_bg = (AutoLinearLayout) itemView.findViewById(R.id.ll_age_week_bg);
            iv_littlefoot_icon = (ImageView) itemView.findViewById(R.id.iv_littlefoot_icon);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            tv_week = (TextView) itemView.findViewById(R.id.tv_week);
            tv_littlefoot_text = (TextView) itemView.findViewById(R.id.tv_littlefoot_text);
        }
    }

    /**
     * Static bottom margin for the share row, 50 times the minimum density. The first constructor
     * call sets it, and all adapters share it.
     */
    private static int initMargin = 0;

    /**
     * Registers the adapter as the click listener on the picture, so taps reach onClick with the
     * tag set at bind.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView iv_1picfeed;

        public ImageHolder(View view) {

            super(view);
            AutoUtils.autoSize(itemView);
            iv_1picfeed = (ImageView) itemView.findViewById(R.id.iv_1picfeed);
            iv_1picfeed.setOnClickListener(FeeddetailAdapter.this);
        }

    }

    /**
     * Adds the play button. Its tap and a tap on the cover both reach onClick and play the same
     * video.
     */
    class VideoHolder extends ImageHolder {
        public View view_play;

        public VideoHolder(View view) {

            super(view);
            view_play = itemView.findViewById(R.id.view_play);
            view_play.setOnClickListener(FeeddetailAdapter.this);
        }
    }

    /**
     * Plain field container; obtainSharepartHolder fills the fields after construction.
     */
    class SharepartHolder extends RecyclerView.ViewHolder {

        public ImageView sdv_creator_head;

        public TextView tv_nickname;

        public TextView tv_create_time;

        public RelativeLayout rl_nickname;

        public TextView tv_feed_subject;

        public TextView tv_praise;

        public View view_praise;

        public View view_split;

        public RecyclerView rcv_comment;

        public View view_comment;
        public RelativeLayout rl_communicate;

        public RelativeLayout rl_subjectwithlocation_bg;

        public ImageView iv_location_icon;

        public TextView tv_location_text;
        public RelativeLayout rl_location_bg;

        public CommentAdapter commentAdapter;

        public SharepartHolder(View view) {

            super(view);
        }
    }

    /**
     * Field container filled by obtainSharepartHolder2. It adds the liker avatar list, the comment
     * label and a second adapter that SharepartHolder lacks.
     */
    class SharepartHolder2 extends RecyclerView.ViewHolder {

        public ImageView sdv_creator_head;

        public TextView tv_nickname;

        public TextView tv_create_time;

        public RelativeLayout rl_nickname;

        public TextView tv_feed_subject;

        public TextView tv_praise;

        public RecyclerView rcv_praise;

        public View view_split;

        public TextView tv_comment;

        public RecyclerView rcv_comment;

        public View view_comment;

        public RelativeLayout rl_communicate;

        public RelativeLayout rl_subjectwithlocation_bg;

        public ImageView iv_location_icon;

        public TextView tv_location_text;

        public RelativeLayout rl_location_bg;

        public CommentAdapter commentAdapter;

        public PraiseheadAdapter praiseAdapter;

        public SharepartHolder2(View view) {

            super(view);
        }
    }
}
