/*
 * Feeds a RecyclerView with a header row at adapter position 0, which shows the space name and a
 * round avatar, followed by one row per FeedListEntity in mData. Each row's layout is chosen from
 * the entry's type, image count and video count. Every data row is found at mData index position -
 * fixCount. setPositionTag stores the adapter position on each clickable view, so one shared
 * onClick can map any tap back to its entry. Image views also carry their PictureEntity under
 * R.id.picture_tag, which lets late Glide callbacks see that a recycled view has moved on. Like
 * and comment updates change the entity in place, then call notifyItemChanged(index + 1). Sharing
 * fetches share info through ApiFactory and keeps it in mTempFootPrintShare before showing
 * weChatShareUI, and the dialog's listener reads it back.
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
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.activities.FeedImageLook;
import com.dorronex.cloudtree.activities.Feeddetail;
import com.dorronex.cloudtree.activities.Publish;
import com.dorronex.cloudtree.activities.WebActivity;
import com.dorronex.cloudtree.activities.baby_show.widget.WeChatShareUI;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.SpaceEnterEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.glide.ProgressTarget;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.FootPrintShare;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Supplies view types and holders to the refresh library's BaseRecyclerAdapter. The adapter also
 * acts as the click listener for most row widgets; the like buttons are the exception and get
 * their own listeners at bind time.
 */
public class FootPrintAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * View-type ids returned by getAdapterItemViewType. Each value is distinct, so
     * onCreateViewHolder can switch on them without ambiguity.
     */
    public static final int TYPE_0PIC = 2;
    public static final int TYPE_1PIC = 3;
    public static final int TYPE_2PIC = 4;
    public static final int TYPE_3PIC = 5;
    public static final int TYPE_4PIC = 6;
    public static final int TYPE_5PIC = 7;
    /**
     * Chosen when an entry has zero images but a non-zero video count.
     */
    public static final int TYPE_1VIDEO = 10;
    /**
     * Used for entries whose getType() is 3 or 4. These rows use YunyingViewHolder, which does not
     * extend ViewHolder.
     */
    private static final int TYPE_YUNYING = 12;
    private static final int TYPE_FOOT = 11;
    private static final int TYPE_HEAD = 1;
    private final WeChatShareUI weChatShareUI;
    /**
     * Share info from the last successful getFootPrintShare call. The dialog listener in the
     * constructor reads it, so it has to be assigned before weChatShareUI is shown.
     */
    private FootPrintShare mTempFootPrintShare;
    private ProgressBar pbWaiting;
    /**
     * Screen width divided by a 750-unit design width. On a 1080 px screen this gives 1.44, and
     * loadUrlPicture uses it to turn design units into pixels.
     */
    private double mScale = 1;
    /**
     * The entry most recently looked up by getAdapterItemViewType. It is overwritten on every
     * call.
     */
    private FeedListEntity cacheentity = null;
    /**
     * Upper bound on the height/width ratio applied to single-picture rows. At 1, a picture is
     * never shown taller than it is wide.
     */
    private float hScale = 1;
    /**
     * Flags set by updateList and the footer branch of onBindViewHolder; isFadeTips exposes
     * fadeTips.
     */
    private boolean fadeTips = true;
    private boolean hasMore = true;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays false until updateList is called for the first time.
     */
    private boolean hasUpdate = false;
    private List<FeedListEntity> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Number of header rows ahead of the data, and so the offset between an adapter position and
     * an mData index. For example, position 3 maps to mData.get(2).
     */
    private int fixCount = 1;

    /**
     * Keeps the caller's list as the live data source; it is read directly and never copied. The
     * share dialog is built once here and reused for every share.
     */
    public FootPrintAdapter(List<FeedListEntity> data, Context Context) {
        mContext = Context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
        // Integer width over 750.0 gives a floating-point scale.
        mScale = AppConst.SCREEN_WIDTH / 750.0;

        // Handles the user's choice in the share dialog. WECHAT maps to flag 0 and WECHAT_FRIENDS
        // to flag 1 in Utils.wechatShare. When the share info has an image URL, that image is
        // downloaded as the thumbnail. Otherwise the bundled cloud mipmap is used.
        weChatShareUI = new WeChatShareUI(mContext, AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, new WeChatShareUI.OnSelectTypeListener() {
            @Override
            public void onSelectType(int type) {
                // A null mTempFootPrintShare makes the choice a no-op, and in that case the dialog
                // is not dismissed here either.
                if (mTempFootPrintShare != null) {
                    if (type == WeChatShareUI.WECHAT) {
                        LogUtil.e("tag21", "WeChatShareUI.WECHAT1");
                        if (!TextUtils.isEmpty(mTempFootPrintShare.getImage())) {
                            LogUtil.e("tag21", "WeChatShareUI.WECHAT2");
                            shareFootPrint(mTempFootPrintShare.getImage(), 0);
                        } else {
                            LogUtil.e("tag21", "WeChatShareUI.WECHAT3");
                            // Fallback thumbnail. Glide decodes the local mipmap resource to a
                            // Bitmap before the share call is made.
                            Glide.with(BaseApplication.getContext())
                                    .load(com.dorronex.cloudtree.R.mipmap.cloud)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            LogUtil.e("tag21", "WeChatShareUI.WECHAT4");
                                            Utils.wechatShare(mContext, 0, resource,
                                                    mTempFootPrintShare.getTitle(), mTempFootPrintShare.getContent(), mTempFootPrintShare.getUrl());
                                            StatService.onEvent(mContext, "share", "wxpengyq1", 1);
                                        }
                                    });
                        }
                    } else if (type == WeChatShareUI.WECHAT_FRIENDS) {
                        // Same choice between a remote image and the bundled one, but with flag 1.
                        if (!TextUtils.isEmpty(mTempFootPrintShare.getImage())) {
                            shareFootPrint(mTempFootPrintShare.getImage(), 1);
                        } else {
                            Glide.with(BaseApplication.getContext())
                                    .load(com.dorronex.cloudtree.R.mipmap.cloud)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Utils.wechatShare(mContext, 1, resource,
                                                    mTempFootPrintShare.getTitle(), mTempFootPrintShare.getContent(), mTempFootPrintShare.getUrl());
                                            StatService.onEvent(mContext, "share", "wxpengyq1", 1);
                                        }
                                    });
                        }
                    }
                    // Runs after either branch has only started its asynchronous Glide load, so
                    // the dialog closes before the share itself happens.
                    weChatShareUI.dismiss();
                }
            }
        });
    }

    /**
     * Does nothing while pbWaiting is null. Otherwise it applies the same drawable as both the
     * indeterminate and the progress drawable.
     */
    public void setWaitingResource(int rId) {
        if (pbWaiting != null) {
            pbWaiting.setIndeterminateDrawable(mContext.getResources().getDrawable(rId));
            pbWaiting.setProgressDrawable(mContext.getResources().getDrawable(rId));
        }
    }

    /**
     * Downloads the share image as a Bitmap and then shares it, together with the title, content
     * and URL from mTempFootPrintShare. The share info is read when the image arrives, not when
     * this method is called.
     */
    private void shareFootPrint(String url, final int flag) {
        LogUtil.e("tag21", "url = " + url);
        Glide.with(BaseApplication.getContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        LogUtil.e("tag21", "WeChatShareUI.WECHAT6");
                        Utils.wechatShare(mContext, flag, resource,
                                mTempFootPrintShare.getTitle(), mTempFootPrintShare.getContent(), mTempFootPrintShare.getUrl());
                        StatService.onEvent(mContext, "share", "wxpengyq1", 1);
                    }
                });
    }

    /**
     * Flips the current user's like on the first entry that matches both feedId and spaceId, then
     * redraws only that row. An empty or null list, or no match, changes nothing.
     */
    public void refreshLike(long feedId, long spaceId) {
        if (mData != null && mData.size() > 0) {
            int size = mData.size();
            int pos = -1;
            for (int i = 0; i < size; i++) {
                FeedListEntity entity = mData.get(i);
                // Both ids must match, because the same feedId may appear under different spaces.
                if (entity.getFeedId() == feedId && entity.getSpaceId() == spaceId) {
                    SpaceEnterEntity ui = Space.getEnterEntity();
                    // To like, a LikerEntity is built from the current user's uid, avatar URL and
                    // nickname, appended, and the count goes up.
                    if (entity.getIslike() == 0) {
                        entity.setIslike(1);
                        LikerEntity le = new LikerEntity();
                        le.setUid(ui.getUid());
                        le.setIcon(Service.avatarurl);
                        le.setNickname(ui.getShowNickname());
                        entity.addLikeCount();
                        entity.addLike(le);
                    } else {
                        entity.setIslike(0);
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
                    // Adds 1 because the header holds adapter position 0. A match at mData index 2
                    // is redrawn at position 3.
                    pos = i + 1;
                    break;
                }
            }
            if (pos > 0) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Position 0 is always the header. Any other position reads mData[position - fixCount].
     * Entries of type 3 or 4 get TYPE_YUNYING. The rest are classified by image count, and a count
     * of 0 falls back to the video count. The entry is cached in cacheentity as a side effect.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        int itemViewType;
        // Assumes the position is below mData.size() + 1; a larger position would throw from
        // mData.get.
        if (position == 0) {
            itemViewType = TYPE_HEAD;
        } else if (mData.get(position - fixCount).getType() == 3 || mData.get(position - fixCount).getType() == 4) {
            itemViewType = TYPE_YUNYING;
        } else {
            cacheentity = mData.get(position - fixCount);
            int count = cacheentity.getImageCount();
            // For example, 3 images gives TYPE_3PIC. With 0 images and 1 video the result is
            // TYPE_1VIDEO, and with 0 of both it is TYPE_0PIC.
            switch (count) {
                case 0:
                    if (cacheentity.getVideoCount() != 0) {
                        itemViewType = TYPE_1VIDEO;
                    } else {
                        itemViewType = TYPE_0PIC;
                    }
                    break;
                case 1:
                    itemViewType = TYPE_1PIC;
                    break;
                case 2:
                    itemViewType = TYPE_2PIC;
                    break;
                case 3:
                    itemViewType = TYPE_3PIC;
                    break;
                case 4:
                    itemViewType = TYPE_4PIC;
                    break;
                case 5:
                    itemViewType = TYPE_5PIC;
                    break;
                // Counts above 5, for example 9, share the five-thumbnail layout. The true count
                // is then shown as a label during binding.
                default:
                    itemViewType = TYPE_5PIC;
                    break;
            }
        }
        return itemViewType;
    }

    /**
     * The library asks for this holder. With isItem false, the base ViewHolder looks up no child
     * views, so all of its fields stay null.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    /**
     * Inflates the layout that matches viewType and wraps it in its holder type. Head and
     * TYPE_YUNYING holders are created with isItem true so that they look up their children.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Falls back to the parent's context if none was supplied.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_HEAD:
                viewHolder = new HeadViewHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_head_footprint, parent, false), true);
                break;
            case TYPE_0PIC:
                viewHolder = new ZeroPicHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_footprint0, parent, false));
                break;
            case TYPE_1PIC:
                viewHolder = new OnePicHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_footprint1, parent, false));
                break;
            case TYPE_2PIC:
                viewHolder = new TwoPicHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_footprint2, parent, false));
                break;
            case TYPE_3PIC:
                viewHolder = new ThreePicHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_footprint3, parent, false));
                break;
            case TYPE_4PIC:
                viewHolder = new FourPicHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_footprint4, parent, false));
                break;
            case TYPE_5PIC:
                viewHolder = new FivePicHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_footprint5, parent, false));
                break;
            case TYPE_1VIDEO:
                viewHolder = new VideoViewHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_footprint_video, parent, false));
                break;
            case TYPE_YUNYING:
                viewHolder = new YunyingViewHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_footprint_yunying, parent, false), true);
                break;
            // Any unrecognised type gets the five-picture layout.
            default:
                viewHolder = new FivePicHolder(LayoutInflater.from(mContext).inflate(com.dorronex.cloudtree.R.layout.item_footprint5, parent, false));
        }
        return viewHolder;
    }

    /**
     * Binding runs in two stages. First, every ordinary feed row gets its common text, counters
     * and like listeners. Then a switch on the view type loads the pictures for that layout.
     * Finally the adapter position is stored as a tag on the row's clickable views. Nothing is
     * bound when isItem is false.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        if (isItem) {
            FeedListEntity bean = null;
            // Type 3 and 4 entries only receive their bean here. They use YunyingViewHolder, which
            // lacks the shared ViewHolder fields bound in the next branch.
            if (position != 0 && position < getAdapterItemCount() && (mData.get(position - fixCount).getType() == 3 || mData.get(position - fixCount).getType() == 4)) {
                bean = mData.get(position - fixCount);
            } else if (position < getAdapterItemCount() && position != 0) {
                bean = mData.get(position - fixCount);

                final ViewHolder holder_base = (ViewHolder) holder;
                holder_base.mTvTitle.setText(bean.getTagName());
                String age = bean.getTipTime();
                // Puts a line break after each age marker that is not at the end of the text. For
                // example, "2岁3月" becomes "2岁\n3月", while "3月" stays as it is.
                if (age.contains("岁") && !age.endsWith("岁"))
                    age = age.replace("岁", "岁\n");
                if (age.contains("月") && !age.endsWith("月"))
                    age = age.replace("月", "月\n");
                holder_base.mTvAge.setText(age);
                if (!TextUtils.isEmpty(bean.getText())) {
                    holder_base.mTvContent.setVisibility(View.VISIBLE);
                    holder_base.mTvContent.setText(bean.getText());
                } else {
                    holder_base.mTvContent.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getLocationName())) {
                    holder_base.mLlItemAddressFootprint.setVisibility(View.VISIBLE);
                    holder_base.mTvLocationFootprint.setText(bean.getLocationName());
                } else {
                    holder_base.mLlItemAddressFootprint.setVisibility(View.GONE);
                }
                // Shows the author's nickname followed by two spaces and a fixed label.
                holder_base.mTvIssuerItemFootprint.setText(bean.getAuthor_nickname() + "  发布");
                // A count of zero shows blank text rather than "0". The comment counter below
                // works the same way.
                if (bean.getLikeCount() != 0) {
                    holder_base.mTvZanItemFootprint.setText(bean.getLikeCount() + "");
                } else {
                    holder_base.mTvZanItemFootprint.setText("");
                }
                if (bean.getCommentCount() != 0) {
                    holder_base.mTvCommentItemFootprint.setText(bean.getCommentCount() + "");
                } else {
                    holder_base.mTvCommentItemFootprint.setText("");
                }
                // The icon reflects islike, where 1 means liked.
                holder_base.mIvZanItemFootprint.setImageResource(bean.getIslike() == 1 ? com.dorronex.cloudtree.R.mipmap.zan_icon : com.dorronex.cloudtree.R.mipmap.zan_icon_default);

                // The listeners are rebuilt on every bind because they capture this bind's
                // position and holder. Both the like area and the like icon call setZan.
                holder_base.bg_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setZan(holder_base.mIvZanItemFootprint, holder_base.mTvZanItemFootprint, position);
                    }
                });
                holder_base.mIvZanItemFootprint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setZan(holder_base.mIvZanItemFootprint, holder_base.mTvZanItemFootprint, position);
                    }
                });

            }
            // Calls getAdapterItemViewType again, which also overwrites cacheentity.
            switch (getAdapterItemViewType(position)) {
                case TYPE_HEAD:
                    try {
                        final HeadViewHolder holder_head = (HeadViewHolder) holder;
                        SettinginfoEntity settingInfo = Space.getSettingInfo();
                        holder_head.mTvHeadFootPrint.setText(settingInfo == null ? "" : settingInfo.getName());
                        // Image loads are skipped when the view's tag already equals this
                        // position. That way a rebind of the same row, such as one from
                        // notifyItemChanged, does not reload pictures. Any exception in this
                        // header block is caught and dropped, and the header keeps whatever it
                        // showed before.
                        if (holder_head.mIvHeadFootPrint.getTag() == null || position != ((Integer) holder_head.mIvHeadFootPrint.getTag())) {
                            // An empty icon URL, or one containing "default_icon.png", shows the
                            // bundled default head image instead of loading over the network.
                            if (TextUtils.isEmpty(settingInfo.getIconUrl()) || settingInfo.getIconUrl().contains("default_icon.png")) {
                                ((HeadViewHolder) holder).mIvHeadFootPrint.setImageResource(com.dorronex.cloudtree.R.mipmap.ic_default_head);
                            } else {
                                // The avatar is centre-cropped, then wrapped in a
                                // RoundedBitmapDrawable set to circular, so it is drawn as a
                                // circle.
                                Glide.with(BaseApplication.getContext()).load(Space.getSettingInfo().getIconUrl()).asBitmap().centerCrop().into(new BitmapImageViewTarget(((HeadViewHolder) holder).mIvHeadFootPrint) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(BaseApplication.getContext().getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        ((HeadViewHolder) holder).mIvHeadFootPrint.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                            }
                        }
                    } catch (Exception e1) {
                    }
                    break;
                case TYPE_1PIC:
                    OnePicHolder holder1 = ((OnePicHolder) holder);
                    PictureEntity pic1_1 = bean.getImagePreList().get(0);
                    // A single picture goes through loadUrlPicture with isOnepic true, which also
                    // resizes the view's height to fit the picture.
                    if (holder1.item_footprint_1pic.getTag() == null || position != ((Integer) holder1.item_footprint_1pic.getTag())) {
                        loadUrlPicture(holder1.item_footprint_1pic, pic1_1, true);
                    }
                    break;
                case TYPE_2PIC:
                    TwoPicHolder holder2 = ((TwoPicHolder) holder);
                    // Multi-picture rows load preview URLs straight into their ImageViews. The
                    // preview list must hold at least as many items as the layout has slots, or
                    // get(i) throws.
                    if (holder2.item_footprint_1pic.getTag() == null || position != ((Integer) holder2.item_footprint_1pic.getTag())) {
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(0).getPictureUrl()).into(holder2.item_footprint_1pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(1).getPictureUrl()).into(holder2.item_footprint_2pic);
                    }
                    break;
                case TYPE_3PIC:
                    ThreePicHolder holder3 = ((ThreePicHolder) holder);
                    if (holder3.item_footprint_1pic.getTag() == null || position != ((Integer) holder3.item_footprint_1pic.getTag())) {
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(0).getPictureUrl()).into(holder3.item_footprint_1pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(1).getPictureUrl()).into(holder3.item_footprint_2pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(2).getPictureUrl()).into(holder3.item_footprint_3pic);
                    }
                    break;
                case TYPE_4PIC:
                    FourPicHolder holder4 = ((FourPicHolder) holder);
                    if (holder4.item_footprint_1pic.getTag() == null || position != ((Integer) holder4.item_footprint_1pic.getTag())) {
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(0).getPictureUrl()).into(holder4.item_footprint_1pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(1).getPictureUrl()).into(holder4.item_footprint_2pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(2).getPictureUrl()).into(holder4.item_footprint_3pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(3).getPictureUrl()).into(holder4.item_footprint_4pic);
                    }
                    break;
                case TYPE_5PIC:
                    FivePicHolder holder5 = ((FivePicHolder) holder);
                    // The fixed five slots show only the first five previews. When there are more,
                    // a label shows the full count, for example 8.
                    if (bean.getImageCount() > 5) {
                        holder5.tv_5picfeed_item_footprint.setVisibility(View.VISIBLE);
                        holder5.tv_5picfeed_item_footprint.setText("共" + bean.getImageCount() + "张图片");
                    } else {
                        holder5.tv_5picfeed_item_footprint.setVisibility(View.GONE);
                    }

                    if (holder5.item_footprint_1pic.getTag() == null || position != ((Integer) holder5.item_footprint_1pic.getTag())) {
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(0).getPictureUrl()).into(holder5.item_footprint_1pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(1).getPictureUrl()).into(holder5.item_footprint_2pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(2).getPictureUrl()).into(holder5.item_footprint_3pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(3).getPictureUrl()).into(holder5.item_footprint_4pic);
                        Glide.with(BaseApplication.getContext()).load(bean.getImagePreList().get(4).getPictureUrl()).into(holder5.item_footprint_5pic);
                    }
                    break;
                case TYPE_1VIDEO:
                    VideoViewHolder holder7 = (VideoViewHolder) holder;
                    // Loads the first video's thumbnail. loadUrlPicture accepts a VideoEntity here
                    // because its parameter type is PictureEntity.
                    if (holder7.iv_item_footprint_video.getTag() == null || position != ((Integer) holder7.iv_item_footprint_video.getTag())) {
                        VideoEntity video = bean.getVideoList().get(0);
                        loadUrlPicture(holder7.iv_item_footprint_video, video, true);
                    }
                    break;
                case TYPE_YUNYING:
                    final YunyingViewHolder holder8 = ((YunyingViewHolder) holder);
                    holder8.tv_titleName.setText(bean.getTagName());
                    if (holder8.iv_footprint_yunying.getTag() == null || position != ((Integer) holder8.iv_footprint_yunying.getTag())) {
                        Glide.with(BaseApplication.getContext())
                                .load(bean.getImage())
                                .into(holder8.iv_footprint_yunying);
                        holder8.iv_footprint_yunying.setTag(position);
                    }
                    break;
                case TYPE_FOOT:
                    if (hasUpdate) {
                        ((FootViewHolder) holder).mTextView.setVisibility(View.VISIBLE);
                        if (hasMore) {
                            fadeTips = false;
                            if (mData.size() > 0) {
                                ((FootViewHolder) holder).mTextView.setText("正在加载更多...");
                            }
                        } else {
                            if (mData.size() > 0) {
                                ((FootViewHolder) holder).mTextView.setText("没有更多数据了");
                                fadeTips = true;
                                hasMore = true;
                            }
                        }
                    } else {
                        return;
                    }
                    break;
            }
            // Tags are recorded only for ordinary feed rows. That excludes the header and type 3
            // or 4 entries, which use holders that are not ViewHolder subclasses.
            if (getAdapterItemViewType(position) != TYPE_FOOT && position != 0 && mData.get(position - fixCount).getType() != 3 && mData.get(position - fixCount).getType() != 4)
                setPositionTag(((ViewHolder) holder), position);
        }
    }

    /**
     * Measures the row background with UNSPECIFIED specs, so it takes its natural size, and then
     * gives the divider line the same height.
     */
    private void initViewLine(ViewHolder holder_base) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder_base.mBg_item_footprint.measure(w, h);
        int height = holder_base.mBg_item_footprint.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams2 = holder_base.mViewLineFootprint.getLayoutParams();
        layoutParams2.height = height;
        holder_base.mViewLineFootprint.setLayoutParams(layoutParams2);
    }

    /**
     * Data size plus the header row. A null or empty list still yields 1, so the header always
     * shows.
     */
    @Override
    public int getAdapterItemCount() {
        return mData != null && mData.size() > 0 ? mData.size() + 1 : 1;
    }

    /**
     * Because of the header offset, this equals the adapter position of the last data row. For 10
     * entries the rows occupy positions 1 to 10, and the method returns 10.
     */
    public int getRealLastPosition() {
        return mData.size();
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    /**
     * Records that an update happened and whether more data follows, then redraws every row from
     * mData.
     */
    public void updateList(List<FeedListEntity> footPrint, boolean hasMore) {
        hasUpdate = true;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            int beanPos = (int) v.getTag();
            switch (v.getId()) {
                case com.dorronex.cloudtree.R.id.iv_comment_item_footprint:
                case com.dorronex.cloudtree.R.id.cv_bg_item_footprint:
                case com.dorronex.cloudtree.R.id.bg_comment_item_footprint:
                    // The card, comment icon and comment area all open Feeddetail. An entry whose
                    // feedId is 0 opens nothing.
                    FeedListEntity entity = mData.get(beanPos - fixCount);
                    if (entity != null && entity.getFeedId() != 0) {
                        Intent intent = new Intent(mContext, Feeddetail.class);
                        intent.putExtra("feedId", entity.getFeedId());
                        intent.putExtra("extra_current_type", 2);
                        mContext.startActivity(intent);
                    }
                    break;
                case com.dorronex.cloudtree.R.id.iv_transmit_item_footprint:
                    entity = mData.get(beanPos - fixCount);
                    LogUtil.e("tag21", "footprintid = " + entity.getFeedId());
                    if (entity != null) {
                        // Only if the chat app is installed does this request share info on the io
                        // scheduler and handle the result on the main thread. The StatService
                        // event below is logged in both cases.
                        if (Utils.isWeixinInstalled(mContext)) {
                            ApiFactory.getFoodPrintApi()
                                    .getFootPrintShare(Service.auth, AppConst.CURRENT_VERSION, entity.getFeedId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<FootPrintShare>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A network failure shows a toast and leaves
                                            // mTempFootPrintShare unchanged.
                                            LogUtil.e("tag21", "e = " + e);
                                            ToastUtil.showToast("网络不给力");
                                        }

                                        @Override
                                        public void onNext(FootPrintShare footPrintShare) {
                                            // Only rc 0 counts as success. The info is stored
                                            // before the dialog is shown, because the dialog's
                                            // listener reads mTempFootPrintShare. The cast
                                            // requires mContext to be an Activity.
                                            if (footPrintShare != null && footPrintShare.getRc() == 0) {
                                                mTempFootPrintShare = footPrintShare;
                                                weChatShareUI.show((Activity) mContext);
                                            } else {
                                                ToastUtil.showToast("转发失败请重试");
                                            }
                                        }
                                    });

                        } else {
                            Toast.makeText(mContext, "亲，请先安装微信~", Toast.LENGTH_SHORT).show();
                        }
                        StatService.onEvent(mContext, "main", "feeddetail_share", 1);
                    }
                    break;
                // Tapping the video thumbnail plays the entry's first video. An empty video list
                // returns without doing anything.
                case com.dorronex.cloudtree.R.id.iv_item_footprint_video:
                    entity = mData.get(beanPos - fixCount);
                    FeedListEntity entity_video = entity;
                    if (entity_video == null || entity_video.getVideoList().size() == 0) {
                        return;
                    }
                    VideoEntity video = entity_video.getVideoList().get(0);
                    if (video != null) {
                        VideoPlayer.startActivity(mContext, video.getVideo());
                    }
                    break;
                // Each thumbnail passes its slot index (0 to 4) to startImageView.
                case com.dorronex.cloudtree.R.id.item_footprint_1pic:
                    startImageView(v, 0);
                    break;
                case com.dorronex.cloudtree.R.id.item_footprint_2pic:
                    startImageView(v, 1);
                    break;
                case com.dorronex.cloudtree.R.id.item_footprint_3pic:
                    startImageView(v, 2);
                    break;
                case com.dorronex.cloudtree.R.id.item_footprint_4pic:
                    startImageView(v, 3);
                    break;
                // The "more pictures" label acts like the fifth thumbnail.
                case com.dorronex.cloudtree.R.id.item_footprint_5pic:
                case com.dorronex.cloudtree.R.id.tv_5picfeed_item_footprint:
                    startImageView(v, 4);
                    break;
                // Type 3 entries open Publish with feedType 1. Type 4 entries open WebActivity
                // with the entry's URL, and a null or empty URL opens nothing. Other types do
                // nothing.
                case com.dorronex.cloudtree.R.id.iv_footprint_yunying:
                    entity = mData.get(beanPos - fixCount);
                    if (entity.getType() == 3) {
                        Intent intent = new Intent(mContext, Publish.class);
                        intent.putExtra("feedType", 1);
                        mContext.startActivity(intent);
                    } else if (entity.getType() == 4) {
                        if (entity.getUrl() == null || "".equals(entity.getUrl()))
                            return;
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("webUrl", entity.getUrl());
                        mContext.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Writes the adapter position onto every clickable view in a feed row, so that onClick and
     * startImageView can find the entry later. The image tags also drive the "already bound" check
     * in onBindViewHolder.
     */
    private void setPositionTag(ViewHolder holder, int position) {
        holder.mIvCommentItemFootprint.setTag(position);
        holder.mIvTransmitItemFootprint.setTag(position);
        holder.mIvZanItemFootprint.setTag(position);
        holder.mCvBgItemFootprint.setTag(position);
        holder.mBg_item_footprint.setTag(position);
        holder.bg_zan.setTag(position);
        holder.bg_comment.setTag(position);
        // Each picture holder extends ViewHolder directly, so at most one of these branches
        // matches. ZeroPicHolder only gets the common tags above.
        if (holder instanceof OnePicHolder) {
            ((OnePicHolder) holder).item_footprint_1pic.setTag(position);
        } else if (holder instanceof TwoPicHolder) {
            ((TwoPicHolder) holder).item_footprint_1pic.setTag(position);
            ((TwoPicHolder) holder).item_footprint_2pic.setTag(position);
        } else if (holder instanceof ThreePicHolder) {
            ((ThreePicHolder) holder).item_footprint_1pic.setTag(position);
            ((ThreePicHolder) holder).item_footprint_2pic.setTag(position);
            ((ThreePicHolder) holder).item_footprint_3pic.setTag(position);
        } else if (holder instanceof FourPicHolder) {
            ((FourPicHolder) holder).item_footprint_1pic.setTag(position);
            ((FourPicHolder) holder).item_footprint_2pic.setTag(position);
            ((FourPicHolder) holder).item_footprint_3pic.setTag(position);
            ((FourPicHolder) holder).item_footprint_4pic.setTag(position);
        } else if (holder instanceof FivePicHolder) {
            ((FivePicHolder) holder).item_footprint_1pic.setTag(position);
            ((FivePicHolder) holder).item_footprint_2pic.setTag(position);
            ((FivePicHolder) holder).item_footprint_3pic.setTag(position);
            ((FivePicHolder) holder).item_footprint_4pic.setTag(position);
            ((FivePicHolder) holder).item_footprint_5pic.setTag(position);
            ((FivePicHolder) holder).tv_5picfeed_item_footprint.setTag(position);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).iv_item_footprint_video.setTag(position);
        }
    }

    /**
     * pos is the index of the tapped thumbnail. The view's tag must hold an Integer position, as
     * guaranteed by onClick's non-null check and setPositionTag.
     */
    private void startImageView(View v, int pos) {
        int beanPos = (int) v.getTag();
        FeedListEntity entity = mData.get(beanPos - fixCount);
        if (entity == null) {
            return;
        } else if (pos == 4 && entity.getFeedId() != 0 && entity.getImageCount() > 5) {
            Feed.detailViewFeed = new WeakReference<>(entity);
            Intent intent = new Intent(mContext, Feeddetail.class);
            intent.putExtra("fromfootprint", true);
            mContext.startActivity(intent);
            return;
        } else {
            // Entries without video open FeedImageLook on the full image list, starting at the
            // tapped index. Entries with video play the first video instead, whichever thumbnail
            // was tapped.
            if (entity.getVideoCount() == 0) {
                if (entity.getImageList() == null || entity.getImageList().size() == 0)
                    return;
                Intent intent = new Intent();
                intent.setClass(mContext, FeedImageLook.class);
                intent.putExtra("extra_data", entity.getImageList());
                intent.putExtra("extra_current_pic", pos);
                mContext.startActivity(intent);
            } else {
                if (entity.getVideoList() == null || entity.getVideoList().size() == 0)
                    return;
                VideoEntity video = entity.getVideoList().get(0);
                if (video != null) {
                    VideoPlayer.startActivity(mContext, video.getVideo());
                }

            }
        }

    }

    /**
     * True only if the view's picture tag is a PictureEntity with the same URL as pic.
     * TextUtils.equals also treats two null URLs as equal.
     */
    private boolean isSamePicture(ImageView imageView, PictureEntity pic) {
        Object tag = imageView.getTag(com.dorronex.cloudtree.R.id.picture_tag);
        return tag instanceof PictureEntity && TextUtils.equals(((PictureEntity) tag).getPictureUrl(), pic.getPictureUrl());
    }

    /**
     * Loads pic as the view's background and ties the view to pic through the R.id.picture_tag
     * tag. Each async callback compares that tag again and exits if the view has since been given
     * another picture. That keeps recycled rows from showing stale images.
     */
    private void loadUrlPicture(final ImageView imageView, final PictureEntity pic, final boolean isOnepic) {
        PictureEntity tagEntity = (PictureEntity) imageView.getTag(com.dorronex.cloudtree.R.id.picture_tag);
        // If the same URL is already tagged, nothing is reloaded. A null URL throws inside the
        // try, the exception is dropped, and the load then goes ahead.
        if (tagEntity != null) {
            try {
                if (tagEntity.getPictureUrl().equals(pic.getPictureUrl())) {
                    return;
                }
            } catch (Exception e1) {
            }
        }
        // The tag has to be set before the load starts, so that callbacks from earlier loads into
        // this view fail isSamePicture.
        imageView.setTag(com.dorronex.cloudtree.R.id.picture_tag, pic);
        // A flat colour background shows until the picture arrives.
        imageView.setBackgroundResource(com.dorronex.cloudtree.R.color.transl4);
        // For entries flagged isSd() or isGif(), Glide centre-crops a bitmap directly. GIFs load
        // their original URL and are still decoded as a bitmap through asBitmap. Everything else
        // is downloaded to a file and cropped by hand in the else branch.
        if (pic.isSd() || pic.isGif()) {
            Glide.with(mContext).load(pic.isGif() ? pic.getPictureOriginalUrl() : pic.getPictureUrl()).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    if (!isSamePicture(imageView, pic)) {
                        return;
                    }
                    // The bitmap goes into the background, not the image content.
                    view.setBackgroundDrawable(new BitmapDrawable(resource));
                    if (isOnepic) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        // Height over width, capped at hScale. With a width of 20 ×
                        // Utils.getMinDensity() removed from the screen width, a 400×600 bitmap
                        // gets ratio 1.5, which is capped to 1, and so the height equals that
                        // width.
                        float ratio = (float) resource.getHeight() / resource.getWidth();
                        if (ratio > hScale) {
                            ratio = hScale;
                        }
                        lp.height = (int) ((AppConst.SCREEN_WIDTH - 20.0 * Utils.getMinDensity()) * ratio);
                    }
                }
            });
        } else {
            // Downloads the full file without decoding it, so that the crop can be computed from
            // the real dimensions.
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
                    // Drops the result if the view was re-tagged while the file was downloading.
                    if (!isSamePicture(imageView, pic)) {
                        return;
                    }
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Reads only the width and height without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                        int width = options.outWidth;
                        int height = options.outHeight;

                        // The crop rectangle always spans the full width. bsrc.right is set before
                        // width is scaled on the next line, so it uses the original width.
                        Rect bsrc = new Rect();
                        bsrc.left = 0;
                        bsrc.right = width;
                        width = (int) (width * hScale);
                        // A portrait image is cut to a centred band whose height is the scaled
                        // width. For 800×1200 with hScale 1, the rows kept are 200 to 1000, giving
                        // an 800×800 square. A landscape 1200×800 image keeps all of its rows.
                        if (height > width) {
                            bsrc.top = height / 2 - width / 2;
                            bsrc.bottom = height / 2 + width / 2;
                        } else {
                            bsrc.top = 0;
                            bsrc.bottom = height;
                        }
                        if (isOnepic) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                            // Uses the original height over the scaled width, capped at hScale.
                            float ratio = (float) height / width;
                            if (ratio > hScale) {
                                ratio = hScale;
                            }
                            // The display width is the screen minus 156 design units. On a 1080 px
                            // screen, mScale is 1.44 and realWidth is about 855. A portrait
                            // picture, capped at ratio 1, then gets lp.height 855, and a 1200×800
                            // one gets 570.
                            double realWidth = AppConst.SCREEN_WIDTH - 156 * mScale;
                            lp.height = (int) (realWidth * ratio);
                            // The height never exceeds realWidth.
                            if (lp.height > realWidth) {
                                lp.height = (int) realWidth;
                            }
                        }
                        // Decodes only the crop rectangle from the file. The finally block
                        // releases the native decoder even if decodeRegion throws. Any failure in
                        // this block is printed and the background is left unchanged.
                        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(resource.getAbsolutePath(), true);
                        Bitmap bmp;
                        try {
                            bmp = decoder.decodeRegion(bsrc, null);
                        } finally {
                            decoder.recycle();
                        }
                        imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Integer.MIN_VALUE is Glide's original-size marker, so the download is not tied
                // to any view size.
                @Override
                public void getSize(SizeReadyCallback cb) {
                    cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                }
            });
        }
    }

    /*
        * 切换足迹的点赞状态
        * */
    private void setZan(ImageView ivZan, TextView tvZan, int beanPos) {
        // Flips the like on mData[beanPos - fixCount] and updates the given icon and counter
        // directly, without notifying the adapter. It then sends the change through Feed.clike or
        // Feed.like. setLikeChanged(true) marks the entity in both directions.
        FeedListEntity entity = mData.get(beanPos - fixCount);
        if (entity != null) {
            LogUtil.e("tag21", "entity != null");
            ArrayList<FeedListEntity> feedList = Feed.getFeedList();
            LogUtil.e("tag21", "feedList.size() = " + feedList.size());
            final FeedListEntity feed = entity;
            if (feed != null) {
                if (feed.getIslike() == 1) {
                    feed.setLikeChanged(true);
                    feed.setIslike(0);
                    ivZan.setImageResource(com.dorronex.cloudtree.R.mipmap.zan_icon_default);
                    LogUtil.e("tag21", "feed.getLikeCount() = " + feed.getLikeCount());
                    // The count is floored at zero on unlike. For example, 1 becomes 0 and the
                    // counter shows blank, while 5 becomes 4 and the counter shows "4".
                    if (feed.getLikeCount() - 1 > 0) {
                        tvZan.setText((feed.getLikeCount() - 1) + "");
                        feed.setLikeCount(feed.getLikeCount() - 1);
                    } else {
                        tvZan.setText("");
                        feed.setLikeCount(0);
                    }
                    Feed.clike(feed.getFeedId(), feed.getSpaceId(), false);
                } else {
                    feed.setLikeChanged(true);
                    feed.setIslike(1);
                    ivZan.setImageResource(com.dorronex.cloudtree.R.mipmap.zan_icon);
                    LogUtil.e("tag21", "feed.getLikeCount() = " + feed.getLikeCount());
                    // On like, a stored count that would not reach above zero (for example -1) is
                    // reset to 0 with a blank counter. Otherwise it is incremented and shown.
                    if (feed.getLikeCount() + 1 > 0) {
                        tvZan.setText((feed.getLikeCount() + 1) + "");
                        feed.setLikeCount(feed.getLikeCount() + 1);
                    } else {
                        tvZan.setText("");
                        feed.setLikeCount(0);
                    }
                    Feed.like(feed.getFeedId(), feed.getSpaceId(), false);
                }

            }
        }
    }

    /**
     * Appends a comment by the current user to the first entry that matches both feedId and
     * spaceId, increments its comment count, and redraws that row at index + 1.
     */
    public void refreshComment(long feedId, long spaceId, String comment) {
        if (mData != null && mData.size() > 0) {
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
                    pos = i + 1;
                    break;
                }
            }
            if (pos > 0) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Appends a reply to comment ce on the current space's entry with the same feedId, and redraws
     * that row at index + 1. The reply's author uid is Service.uid.
     */
    public void refreshComment(CommentEntity ce, String connent) {
        if (mData != null && mData.size() > 0) {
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
                    // A reply to one's own comment gets an empty "to"; otherwise "to" is the
                    // original commenter's nickname.
                    comment.setTo(ce.getUid() == ui.getUid() ? "" : ce.getNickname());
                    entity.addCommentCount();
                    entity.addComment(comment);
                    pos = i + 1;
                    break;
                }
            }
            if (pos > 0) {
                notifyItemChanged(pos);
            }
        }
    }


    /**
     * Views shared by every feed-row layout. The card, comment icon, share icon and comment area
     * send their clicks to the adapter's onClick. The like views get their listeners in
     * onBindViewHolder instead.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvZanItemFootprint;
        ImageView mIvCommentItemFootprint;
        ImageView mIvTransmitItemFootprint;
        TextView mTvZanItemFootprint;
        TextView mTvCommentItemFootprint;
        AutoLinearLayout mCvBgItemFootprint;
        AutoRelativeLayout mBg_item_footprint;

        AutoLinearLayout mLlItemAddressFootprint;
        TextView mTvIssuerItemFootprint;
        TextView mTvTitle;
        TextView mTvAge;
        TextView mTvContent;
        TextView mTvLocationFootprint;
        View mViewLineFootprint;
        AutoLinearLayout bg_zan;
        AutoLinearLayout bg_comment;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            // With isItem false no children are looked up and no listeners are attached, so the
            // fields stay null.
            if (isItem) {
                mIvZanItemFootprint = (ImageView) itemView.findViewById(com.dorronex.cloudtree.R.id.iv_zan_item_footprint);
                mIvCommentItemFootprint = (ImageView) itemView.findViewById(com.dorronex.cloudtree.R.id.iv_comment_item_footprint);
                mIvTransmitItemFootprint = (ImageView) itemView.findViewById(com.dorronex.cloudtree.R.id.iv_transmit_item_footprint);
                mTvZanItemFootprint = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.tv_zan_item_footprint);
                mTvCommentItemFootprint = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.tv_comment_item_footprint);
                mCvBgItemFootprint = (AutoLinearLayout) itemView.findViewById(com.dorronex.cloudtree.R.id.cv_bg_item_footprint);
                mBg_item_footprint = (AutoRelativeLayout) itemView.findViewById(com.dorronex.cloudtree.R.id.rl_bg_item_footprint);
                mLlItemAddressFootprint = (AutoLinearLayout) itemView.findViewById(com.dorronex.cloudtree.R.id.ll_item_address_footprint);
                mTvIssuerItemFootprint = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.tv_issuer_item_footprint);
                mTvTitle = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.tv_title_item_footprint);
                mTvAge = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.tv_age_item_footprint);
                mTvContent = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.tv_content_item_footprint);
                mTvLocationFootprint = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.tv_location_footprint);
                mViewLineFootprint = itemView.findViewById(com.dorronex.cloudtree.R.id.view_line_footprint);

                // The listener is attached once per holder and reused across binds, because the
                // current position is read from the view tags at click time.
                mCvBgItemFootprint.setOnClickListener(FootPrintAdapter.this);
                mIvCommentItemFootprint.setOnClickListener(FootPrintAdapter.this);
                mIvTransmitItemFootprint.setOnClickListener(FootPrintAdapter.this);
                bg_zan = (AutoLinearLayout) itemView.findViewById(com.dorronex.cloudtree.R.id.bg_zan_item_footprint);

                bg_comment = (AutoLinearLayout) itemView.findViewById(com.dorronex.cloudtree.R.id.bg_comment_item_footprint);

                bg_comment.setOnClickListener(FootPrintAdapter.this);
            }
        }
    }

    /**
     * A text-only feed row, which uses only the shared fields.
     */
    public class ZeroPicHolder extends ViewHolder {
        public ZeroPicHolder(View view) {
            super(view, true);
        }
    }

    /**
     * Adds four thumbnails, each routed to onClick, which maps its id to slot index 0 to 3.
     */
    public class FourPicHolder extends ViewHolder {
        public ImageView item_footprint_1pic;
        public ImageView item_footprint_2pic;
        public ImageView item_footprint_3pic;
        public ImageView item_footprint_4pic;

        public FourPicHolder(View view) {
            super(view, true);
            item_footprint_1pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_1pic));
            item_footprint_2pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_2pic));
            item_footprint_3pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_3pic));
            item_footprint_4pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_4pic));
            item_footprint_1pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_2pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_3pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_4pic.setOnClickListener(FootPrintAdapter.this);
        }
    }

    /**
     * Adds one thumbnail. Its height is adjusted by loadUrlPicture when the picture arrives.
     */
    public class OnePicHolder extends ViewHolder {
        public ImageView item_footprint_1pic;

        public OnePicHolder(View view) {
            super(view, true);
            item_footprint_1pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_1pic));
            item_footprint_1pic.setOnClickListener(FootPrintAdapter.this);
        }
    }

    /**
     * Adds two thumbnails, mapped to slots 0 and 1.
     */
    public class TwoPicHolder extends ViewHolder {
        public ImageView item_footprint_1pic;
        public ImageView item_footprint_2pic;

        public TwoPicHolder(View view) {
            super(view, true);
            item_footprint_1pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_1pic));
            item_footprint_2pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_2pic));
            item_footprint_1pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_2pic.setOnClickListener(FootPrintAdapter.this);
        }
    }

    /**
     * Adds three thumbnails, mapped to slots 0 to 2.
     */
    public class ThreePicHolder extends ViewHolder {
        public ImageView item_footprint_1pic;
        public ImageView item_footprint_2pic;
        public ImageView item_footprint_3pic;

        public ThreePicHolder(View view) {
            super(view, true);
            item_footprint_1pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_1pic));
            item_footprint_2pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_2pic));
            item_footprint_3pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_3pic));
            item_footprint_1pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_2pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_3pic.setOnClickListener(FootPrintAdapter.this);
        }
    }

    /**
     * Adds five thumbnails plus a label for the total count. The label shares slot 4 with the
     * fifth thumbnail.
     */
    public class FivePicHolder extends ViewHolder {
        public ImageView item_footprint_1pic;
        public ImageView item_footprint_2pic;
        public ImageView item_footprint_3pic;
        public ImageView item_footprint_4pic;
        public ImageView item_footprint_5pic;
        public TextView tv_5picfeed_item_footprint;

        public FivePicHolder(View view) {
            super(view, true);

            item_footprint_1pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_1pic));
            item_footprint_2pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_2pic));
            item_footprint_3pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_3pic));
            item_footprint_4pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_4pic));
            item_footprint_5pic = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.item_footprint_5pic));
            tv_5picfeed_item_footprint = (TextView) view.findViewById(com.dorronex.cloudtree.R.id.tv_5picfeed_item_footprint);
            item_footprint_1pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_2pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_3pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_4pic.setOnClickListener(FootPrintAdapter.this);
            item_footprint_5pic.setOnClickListener(FootPrintAdapter.this);
            tv_5picfeed_item_footprint.setOnClickListener(FootPrintAdapter.this);
        }
    }

    /**
     * Adds the video thumbnail; tapping it plays the entry's first video.
     */
    public class VideoViewHolder extends ViewHolder {
        public ImageView iv_item_footprint_video;

        public VideoViewHolder(View view) {
            super(view, true);

            iv_item_footprint_video = ((ImageView) view.findViewById(com.dorronex.cloudtree.R.id.iv_item_footprint_video));
            iv_item_footprint_video.setOnClickListener(FootPrintAdapter.this);
        }
    }

    /**
     * Header row holder; the header itself is not clickable.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvHeadFootPrint;
        public TextView mTvHeadFootPrint;

        public HeadViewHolder(View itemView, boolean isItem) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            if (isItem) {
                mIvHeadFootPrint = (ImageView) itemView.findViewById(com.dorronex.cloudtree.R.id.iv_item_head_footprint);
                mTvHeadFootPrint = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.tv_item_head_footprint);
            }
        }
    }

    /**
     * Holder for type 3 and 4 entries. It does not extend ViewHolder, so the shared binding and
     * setPositionTag skip it. Its image's click is handled in onClick by entry type.
     */
    private class YunyingViewHolder extends RecyclerView.ViewHolder {
        public AutoRelativeLayout rl_bg_item_footprint;
        public ImageView iv_footprint_yunying;
        public View mViewLineFootprint;
        public TextView tv_titleName;

        public YunyingViewHolder(View itemView, boolean isItem) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            if (isItem) {
                rl_bg_item_footprint = (AutoRelativeLayout) itemView.findViewById(com.dorronex.cloudtree.R.id.rl_bg_item_footprint);
                iv_footprint_yunying = (ImageView) itemView.findViewById(com.dorronex.cloudtree.R.id.iv_footprint_yunying);
                mViewLineFootprint = itemView.findViewById(com.dorronex.cloudtree.R.id.view_line_footprint);
                tv_titleName = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.tv_title_item_footprint);
                iv_footprint_yunying.setOnClickListener(FootPrintAdapter.this);
            }
        }
    }

    /**
     * Holds a single text view for the footer message.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public FootViewHolder(View itemView, boolean isItem) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            if (isItem) {
                mTextView = (TextView) itemView.findViewById(com.dorronex.cloudtree.R.id.rv_foottv);
            }
        }
    }
}
