/*
 * Drives one page of a video detail screen as a RecyclerView adapter: row 0 is the video player,
 * row 1 a description and action row, row 2 a latest-comments header, then one row per comment,
 * and a footer row last. A single ExoPlayer lives in a static field shared by every adapter
 * instance, and only the adapter whose page index equals the activity's current position builds it
 * in initVideo. While playback runs, a loop on a single-thread executor posts the play position to
 * MyHandler, which moves the seek bar, thin progress bar and elapsed-time label on the handler's
 * thread. Like, comment-delete and video-delete actions go through ApiFactory Rx calls run on the
 * io scheduler and observed on the main thread; they update mDatas and refresh the count views.
 * setWH lays the video out by its aspect ratio and decides whether the action bar sits over the
 * video or inside the description row.
 */
package com.dorronex.cloudtree.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.PersonalMessageActivity;
import com.dorronex.cloudtree.activities.VideoDetailActivity;
import com.dorronex.cloudtree.activities.baby_show.BabyAutoACTActivity;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.widget.NetRequestState;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.ClistBean;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.VideoDetailBean;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.TimeUtils;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.MyViewPager;
import com.dorronex.cloudtree.view.VideoLinearLayoutManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for nearly every button it binds, so one onClick switch on the view
 * id handles them all. The row layout is fixed: positions 0, 1 and 2 are the video, description
 * and header rows, positions from fixCount up to the last row minus one are comments, and the last
 * row is the footer. Most methods dereference mVideoViewHolder and mDatas.getInfo() directly, so
 * they expect the video row to have been created and the bean to carry info.
 */
public class VideoDetailAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * The five type constants double as row positions: getItemViewType compares the position
     * itself against VIDEO_TYPE, DESCRIPT_TYPE and LASTER_TYPE, so these three values must stay 0,
     * 1 and 2 to match the fixed rows.
     */
    private static final int VIDEO_TYPE = 0;
    private static final int DESCRIPT_TYPE = 1;
    private static final int LASTER_TYPE = 2;
    private static final int COMMENT_TYPE = 3;
    private static final int FOOT_TYPE = 4;
    /**
     * Static and shared across all adapter instances, so a release done by one page (tag tap,
     * portrait tap, retry) sets it to null for every page. It is volatile because the progress
     * loop reads it from the executor thread while the main thread replaces or clears it.
     */
    public static volatile SimpleExoPlayer player;
    private final VideoLinearLayoutManager mLayoutManager;
    /**
     * The video row keeps one cached view and one holder for the adapter's lifetime;
     * onCreateViewHolder hands back the same instance each time instead of inflating again, and
     * the click, layout and playback code all go through this field.
     */
    private VideoViewHolder mVideoViewHolder;
    private DescriptViewHolder mDescriptViewHolder;
    private VideoDetailBean mDatas;
    private AnimationDrawable animationDrawable;
    private Context mContext;
    private AutoLinearLayout llReEdit;
    private AutoLinearLayout llShare;
    private AlertDialog mShowDlg;
    TextView tvComSub;
    private NetRequestState loadingDialog = null;
    private boolean screenFlag = false;
    /**
     * hasMore is the last flag passed to update; together with firstFoot it decides whether the
     * footer offers loading more and whether update still accepts new data.
     */
    private boolean hasMore = true;
    /**
     * True until the footer has been bound once, so the first footer bind offers loading more even
     * when hasMore is already false.
     */
    private boolean firstFoot = true;
    private boolean firstPlay = true;
    /**
     * Count of fixed rows above the first comment. A comment at list index i sits at adapter
     * position i + 3, and the row count is comments + 3 + 1 for the footer: with 5 comments there
     * are 9 rows, comments at positions 3 to 7 and the footer at 8.
     */
    private int fixCount = 3;
    private int lastDataCounts = 0;
    /**
     * Set by setWH: true when the video is taller than wide. It picks which set of count views the
     * refresh methods update, and whether the action bar shows over the video or inside the
     * description row.
     */
    private boolean canShowOperateAbove = false;
    /**
     * Milliseconds saved by pausePlay; -1 means no pause has happened yet, and continuePlay only
     * seeks when the value differs from -1.
     */
    private int lastCurrentPosition = -1;
    /**
     * Duration in milliseconds captured in initPlayVideo; -1 until the player first reaches the
     * ready state, after which pausePlay compares against it instead of asking the player.
     */
    private long duration = -1;
    private boolean blurCanGone = false;
    /**
     * Guard so that only the first of the creation, bind and video-size paths applies the layout
     * through setWH. The corrective calls in setBGPic and in the rotation branch of
     * onVideoSizeChanged bypass it.
     */
    private boolean setingWH = false;
    private boolean hasSetWH = false;
    private int showId;
    /**
     * Milliseconds the like animation runs before AnimRunnable stops it and hides its views.
     */
    private int animDuration = 500;
    private boolean hasFadeFoot = false;
    private final String videoUrl;
    /**
     * Loop condition of the progress runnable. It is written on the main thread by continuePlay,
     * pausePlay and release and read on the executor thread, which is why it is volatile.
     */
    private volatile boolean playFlag = false;
    /**
     * One worker thread, so each progress loop submitted by continuePlay runs only after any
     * earlier loop has left its while condition.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();
    private String TAG = "VideoDetailAdapter";
    /**
     * True while the user drags the seek bar; during that time the progress loop sends no
     * messages, so the thumb is not pulled back to the playing position mid-drag.
     */
    private boolean stopSeek = false;
    /**
     * Consumed once: the first buffering state restarts playback through continuePlay and clears
     * it.
     */
    private boolean shouldAutoPlay = false;
    /**
     * Stored only to be forwarded as the "to_from" extra of the like-count broadcast.
     */
    private int TO_FROM = 0;
    public onCommentClickListener mOnCommentClickListener = null;
    GestureDetector detector;
    private TextView mTvMoreDsp;
    private MyHandler myHandler;
    /**
     * This page's index in the pager. Comparing it with VideoDetailActivity.getCurPos() decides
     * whether this adapter may build the player, adjust the shared comment area or accept a
     * submitted comment.
     */
    private int myPos;
    /**
     * The comment input belongs to the activity, not to a row, so every page's adapter holds the
     * same field; the constructor finds it, which requires the context to be an Activity
     * containing R.id.et_videodetail.
     */
    private final EditText et_comment;
    /**
     * List index of the comment chosen for a reply; written when a comment row is tapped and read
     * when the submit button sends the reply.
     */
    private int curCompos;
    /**
     * Pending auto-hide for the playback bar; it is removed and replaced each time the bar is
     * shown or the seek bar is touched, so the three-second countdown restarts.
     */
    private MyRunnable myRunnable;
    private AnimRunnable animRunnable;


    /**
     * Reports whether the video size has already been applied to the layout by one of the setWH
     * paths.
     */
    public boolean isBlurCanGone() {
        return blurCanGone;
    }

    /**
     * Rebuilt on every comment bind and handed straight to the row's TextView, so it only carries
     * the last bound comment.
     */
    private SpannableString styledText;
    private View videoView;

    public boolean isHasFadeFoot() {
        return hasFadeFoot;
    }

    /**
     * Builds the gesture detector for the video surface, then stores the views and values passed
     * by the host activity. The context is cast to Activity here and in many other places, so it
     * must be one. The starting comment count goes into lastDataCounts.
     */
    public VideoDetailAdapter(VideoDetailBean mDatas, final Context context, boolean autoPlay, AutoLinearLayout llReEdit, TextView tvMoreDsp, AutoLinearLayout llShare, TextView tv_comment_submit, int showId, int pos, String url, VideoLinearLayoutManager linLayout, int TO_FROM) {
        LogUtil.e("tag21", TAG + " VideoDetailAdapter");
        detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The heart animation plays before the guide check, so a double tap animates even
                // while a share or more guide is visible, but in that case no like request is
                // sent.
                showLikeAnim();
                if (mVideoViewHolder.ivShareYindao.getVisibility() == View.VISIBLE || mVideoViewHolder.ivMoreYindao.getVisibility() == View.VISIBLE) {
                    return false;
                }
                // The request is only sent when the video is not yet liked (isli other than 1), so
                // a double tap can like but does not unlike; the like guide is hidden once a like
                // is sent.
                if (mVideoViewHolder != null && VideoDetailAdapter.this.mDatas.getInfo().getIsli() != 1) {
                    videoLikeNet();
                    mVideoViewHolder.llBgLikeYindao.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                // Also asks the host to hide the portrait guide before anything else is decided.
                LogUtil.e("tag20", "onSingleTapConfirmed");
                if (mOnCommentClickListener != null) {
                    mOnCommentClickListener.hidePortraitYindao();
                }
                // A single tap first dismisses whichever guide is visible, checked in the order
                // like, share, more, and stores a preference flag so that guide is not offered
                // again; only when none is visible does the tap toggle the playback bar.
                if (mVideoViewHolder.llBgLikeYindao.getVisibility() == View.VISIBLE) {
                    mVideoViewHolder.llBgLikeYindao.setVisibility(View.GONE);
                    SharePreferencesUtil.setLikeYindao(1);
                } else if (mVideoViewHolder.ivShareYindao.getVisibility() == View.VISIBLE) {
                    mVideoViewHolder.ivShareYindao.setVisibility(View.GONE);
                    SharePreferencesUtil.setShareYindao(1);
                } else if (mVideoViewHolder.ivMoreYindao.getVisibility() == View.VISIBLE) {
                    mVideoViewHolder.ivMoreYindao.setVisibility(View.GONE);
                    mVideoViewHolder.viewBlurItemYindaoBg.setVisibility(View.GONE);
                    SharePreferencesUtil.setMoreYindao(1);
                } else {
                    // Hiding the bar cancels the pending auto-hide, unlocks pager swiping, brings
                    // back the action bar for tall videos and shows the thin progress bar in its
                    // place.
                    if (mVideoViewHolder.playLinear.getVisibility() == View.VISIBLE) {
                        LogUtil.e("tag20", "隐藏进度条");
                        mVideoViewHolder.playLinear.setVisibility(View.GONE);
                        if (myHandler != null && myRunnable != null) {
                            myHandler.removeCallbacks(myRunnable);
                        }
                        ((MyViewPager) ((Activity) mContext).findViewById(R.id.vp)).setCanScroll(true);
                        if (canShowOperateAbove) {
                            mVideoViewHolder.llOperateVideodetail.setVisibility(View.VISIBLE);
                        }
                        mVideoViewHolder.pbProgress.setVisibility(View.VISIBLE);
                    } else {
                        // Showing the bar locks pager swiping, hides the thin progress bar and the
                        // over-video action bar, and schedules MyRunnable to undo all of this
                        // after 3000 ms unless the user taps again first.
                        LogUtil.e("tag20", "显示进度条");
                        mVideoViewHolder.playLinear.setVisibility(View.VISIBLE);
                        ((MyViewPager) ((Activity) mContext).findViewById(R.id.vp)).setCanScroll(false);
                        if (myHandler != null && myRunnable != null) {
                            myHandler.removeCallbacks(myRunnable);
                        }
                        // The old runnable is removed before a new one is posted, so repeated taps
                        // restart the countdown rather than stacking several hides.
                        myRunnable = new MyRunnable();
                        if (myHandler != null && myRunnable != null) {
                            myHandler.postDelayed(myRunnable, 3000);
                        }
                        if (canShowOperateAbove) {
                            mVideoViewHolder.llOperateVideodetail.setVisibility(View.GONE);
                        }
                        mVideoViewHolder.pbProgress.setVisibility(View.GONE);
                    }
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        mContext = context;
        shouldAutoPlay = autoPlay;
        this.mDatas = mDatas;
        this.llReEdit = llReEdit;
        this.llShare = llShare;
        this.showId = showId;
        tvComSub = tv_comment_submit;
        videoUrl = url;
        mLayoutManager = linLayout;
        mTvMoreDsp = tvMoreDsp;
        this.TO_FROM = TO_FROM;
        myPos = pos;
        // The page index is appended so log lines from different pages can be told apart.
        TAG = TAG + " " + myPos;
        et_comment = ((EditText) ((Activity) mContext).findViewById(R.id.et_videodetail));
        // Holds the comment count at construction; update later overwrites it with the size of
        // each accepted page of comments.
        if (mDatas != null && mDatas.getClist() != null) {
            lastDataCounts = mDatas.getClist().size();
        }
    }

    /**
     * Returns the shared static player, which is null after any page released it.
     */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * The submit button belongs to the activity, so whichever adapter calls this last receives its
     * clicks; the submit branch of onClick still checks that this adapter's page is the current
     * one.
     */
    public void setCommentClick() {
        tvComSub.setOnClickListener(this);
    }


    @Override
    public int getItemCount() {
        // With comments present the count is comments + fixCount + 1: 0 comments give 4 rows
        // (video, description, header, footer), 10 comments give 14. A null bean or null comment
        // list yields no rows at all.
        return mDatas != null && mDatas.getClist() != null ? mDatas.getClist().size() + fixCount + 1 : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // The footer test runs before the position switch, so the last row is always the footer
        // even when the list is short; with no comments the row count is 4 and position 3 is the
        // footer, not a comment.
        if (position == getItemCount() - 1) {
            return FOOT_TYPE;
        }
        switch (position) {
            case VIDEO_TYPE:
                return VIDEO_TYPE;
            case DESCRIPT_TYPE:
                return DESCRIPT_TYPE;
            case LASTER_TYPE:
                return LASTER_TYPE;
        }
        return COMMENT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Falls back to the parent's context when none was stored, since every inflate below needs
        // one.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        switch (viewType) {
            case VIDEO_TYPE:
                // The video row view is inflated only once and reused, which keeps the same
                // TextureView attached for the player across rebinds.
                if (videoView == null) {
                    videoView = LayoutInflater.from(mContext).inflate(R.layout.item_video_videodetail, parent, false);
                }

                if (this.mVideoViewHolder == null) {
                    this.mVideoViewHolder = new VideoViewHolder(videoView);
                }

                // MyHandler is created on this thread, the one that creates view holders, so its
                // messages are handled there too.
                if (myHandler == null) {
                    myHandler = new MyHandler();
                }

                // Before any player exists, sizes supplied by the server are applied at once so
                // the layout is right before the first frame; only the page that is current in the
                // activity builds the player, and other pages just log their positions.
                if (player == null) {
                    if (mDatas.getInfo().getWt() != 0 && mDatas.getInfo().getHt() != 0 && !setingWH) {
                        setingWH = true;
                        setWH(mDatas.getInfo().getHt(), mDatas.getInfo().getWt(), this.mVideoViewHolder);
                        blurCanGone = true;
                    }

                    LogUtil.e("tag27", "player == null");
                    if (myPos == VideoDetailActivity.getCurPos()) {
                        initVideo();
                    } else {
                        LogUtil.e("tag27", "myPos = " + myPos);
                        LogUtil.e("tag27", "getCurPos = " + VideoDetailActivity.getCurPos());
                    }
                } else {
                    LogUtil.e("tag27", "player != null");
                }
                return this.mVideoViewHolder;
            case DESCRIPT_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_dsp_videodetail, parent, false);
                mDescriptViewHolder = new DescriptViewHolder(view);
                return mDescriptViewHolder;
            case LASTER_TYPE:

                LogUtil.e("tag26", "create 最新评论");
                view = LayoutInflater.from(mContext).inflate(R.layout.item_lastest_videodetail, parent, false);
                return new LastestViewHolder(view);
            case COMMENT_TYPE:

                view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_videodetail, parent, false);
                return new CommentViewHolder(view);
            case FOOT_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_foot_videodetail, parent, false);
                return new FootViewHolder(view);

            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_videodetail, parent, false);
                return new CommentViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binds each row according to the same position-to-type mapping used at creation, so
        // position and type stay consistent.
        switch (getItemViewType(position)) {
            case VIDEO_TYPE:
                // Loads the cover image first; its callback may correct the layout when the
                // cover's orientation disagrees with the reported size.
                setBGPic(mDatas.getInfo().getHt(), mDatas.getInfo().getWt());

                if (!TextUtils.isEmpty(mDatas.getInfo().getTag())) {
                    mVideoViewHolder.tvNameTagItem.setVisibility(View.VISIBLE);
                    // Any '#' characters are removed and the text wrapped in a fresh prefix and
                    // trailing space, so a tag "#cats#" is shown as "# cats ".
                    mVideoViewHolder.tvNameTagItem.setText("# " + mDatas.getInfo().getTag().replace("#", "") + " ");
                    mVideoViewHolder.tvNameTagItem.setOnClickListener(this);
                } else {
                    mVideoViewHolder.tvNameTagItem.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mDatas.getInfo().getSpace())) {
                    mVideoViewHolder.tvNameAgeItem.setText(mDatas.getInfo().getSpace());
                    mVideoViewHolder.tvNameAgeItem.setVisibility(View.VISIBLE);
                } else {
                    mVideoViewHolder.tvNameAgeItem.setVisibility(View.GONE);
                }


                // Same one-time guard as in onCreateViewHolder: whichever path runs first applies
                // the server size, and later ones skip it.
                if (mDatas.getInfo().getWt() != 0 && mDatas.getInfo().getHt() != 0 && !setingWH) {
                    setingWH = true;
                    setWH(mDatas.getInfo().getHt(), mDatas.getInfo().getWt(), mVideoViewHolder);
                    blurCanGone = true;
                }


                // Status 2 and 3 show the same blocking overlay with slightly different text;
                // status 0 and 1 leave the overlay alone. The overlay's touch listener returns
                // true for every event, so touches do not reach the video beneath it.
                if (mDatas.getInfo().getStas() != 1) {
                    if (mDatas.getInfo().getStas() == 0) {

                    } else if (mDatas.getInfo().getStas() == 2) {
                        mVideoViewHolder.rlReuploadItemVideodetail.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        mVideoViewHolder.rlReuploadItemVideodetail.setVisibility(View.VISIBLE);
                        mVideoViewHolder.tvReuploadItemVideodetail.setText("视频不符合规范，已被下线");
                    } else if (mDatas.getInfo().getStas() == 3) {

                        mVideoViewHolder.rlReuploadItemVideodetail.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        mVideoViewHolder.rlReuploadItemVideodetail.setVisibility(View.VISIBLE);
                        mVideoViewHolder.tvReuploadItemVideodetail.setText("视频不合规定，已被下线");
                    }
                }


                // The retry overlay is tagged with the holder and routed to onClick, where a tap
                // rebuilds the player for the current page.
                mVideoViewHolder.rlNetbad.setOnClickListener(this);
                mVideoViewHolder.rlNetbad.setTag(mVideoViewHolder);
                mVideoViewHolder.ivPause.setOnClickListener(this);
                mVideoViewHolder.ivPlay.setOnClickListener(this);

                ViewGroup.LayoutParams layoutParams = mVideoViewHolder.seekBar.getLayoutParams();
                // Scales the seek bar height from 24 by SCREEN_HEIGHT / 1334: on a screen 1920
                // pixels high that is 24 × 1.439 = 34.5, truncated to 34.
                layoutParams.height = (int) (24 * (AppConst.SCREEN_HEIGHT / 1334f));

                mVideoViewHolder.ivCommentVideodetail.setOnClickListener(this);
                mVideoViewHolder.ivLikeVideodetail.setOnClickListener(this);
                mVideoViewHolder.ivShareVideodetail.setOnClickListener(this);
                mVideoViewHolder.ivMoreVideodetail.setOnClickListener(this);

                mVideoViewHolder.llCommentVideodetail.setOnClickListener(this);
                mVideoViewHolder.llLikeVideodetail.setOnClickListener(this);
                mVideoViewHolder.llShareVideodetail.setOnClickListener(this);
                mVideoViewHolder.llMoreVideodetail.setOnClickListener(this);

                // Counts of zero or less show a text label instead of a number; the same rule is
                // applied to share and like counts and to the matching views in the description
                // row.
                if (mDatas.getInfo().getCcnt() <= 0) {
                    mVideoViewHolder.tvCommentcountVideodetail.setText("评论");
                } else {
                    mVideoViewHolder.tvCommentcountVideodetail.setText(mDatas.getInfo().getCcnt() + "");
                }

                if (mDatas.getInfo().getScnt() <= 0) {
                    mVideoViewHolder.tvSharecountVideodetail.setText("分享");
                } else {
                    mVideoViewHolder.tvSharecountVideodetail.setText(mDatas.getInfo().getScnt() + "");
                }

                if (mDatas.getInfo().getLcnt() <= 0) {
                    LogUtil.e("tag26", TAG + " getLcnt<=0");
                    mVideoViewHolder.tvLikecountVideodetail.setText("喜欢");
                } else {
                    LogUtil.e("tag26", TAG + " getLcnt>0");
                    mVideoViewHolder.tvLikecountVideodetail.setText(mDatas.getInfo().getLcnt() + "");
                }


                // Every touch on the video surface goes through the gesture detector built in the
                // constructor, and the detector's return value decides whether the touch is
                // consumed.
                mVideoViewHolder.textureView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        boolean res = detector.onTouchEvent(event);
                        return res;

                    }
                });
                mVideoViewHolder.tvCommentcountVideodetail.setText(mDatas.getInfo().getCcnt() + "");
                // isli 1 selects the filled like icon and 0 the empty one; any other value leaves
                // whatever icon the view already had.
                if (mDatas.getInfo().getIsli() == 1) {
                    mVideoViewHolder.ivLikeVideodetail.setImageResource(R.mipmap.like_select_video_above);
                } else if (mDatas.getInfo().getIsli() == 0) {
                    mVideoViewHolder.ivLikeVideodetail.setImageResource(R.mipmap.like_video_above);
                }

                // Tapping the like animation overlay goes to onClick, which hides it when the
                // video status is 1.
                mVideoViewHolder.rlLikeAnim.setOnClickListener(this);


                //当前用户视频审核失败处理
                if (mDatas.getInfo().getStas() == 3 && Service.uid != mDatas.getInfo().getUid()) {
                    // The button stays visible for the uploader, and its click deletes the whole
                    // video by showId.
                    mVideoViewHolder.btnReuploadItemVideodetail.setVisibility(View.GONE);
                }
                mVideoViewHolder.btnReuploadItemVideodetail.setOnClickListener(this);

                break;
            // The holder is stored in the field as well, so videoLikeNet and setWH can reach the
            // description row's views outside a bind.
            case DESCRIPT_TYPE:
                mDescriptViewHolder = (DescriptViewHolder) holder;
                LogUtil.e("tag21", "canShowOperateAbove =" + canShowOperateAbove);
                ((DescriptViewHolder) holder).tvDateVideodsp.setText(TimeUtils.stampToDate(mDatas.getInfo().getTime() + ""));
                // When the action bar is shown over a tall video, the copy in the description row
                // is hidden so only one set of action buttons appears.
                if (canShowOperateAbove) {
                    mDescriptViewHolder.llOperateVideodetailBelow.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(mDatas.getInfo().getText())) {
                    mDescriptViewHolder.tvDescript.setVisibility(View.GONE);
                } else {
                    mDescriptViewHolder.tvDescript.setText(mDatas.getInfo().getText());
                }

                if (mDatas.getInfo().getIsli() == 1) {
                    mDescriptViewHolder.ivLiketVideodetailBelow.setImageResource(R.mipmap.like_select_video_above);
                } else {
                    mDescriptViewHolder.ivLiketVideodetailBelow.setImageResource(R.mipmap.like_video_below);
                }

                if (mDatas.getInfo().getCcnt() <= 0) {
                    mDescriptViewHolder.tvCommentcountVideodetailBelow.setText("评论");
                } else {
                    mDescriptViewHolder.tvCommentcountVideodetailBelow.setText(mDatas.getInfo().getCcnt() + "");
                }

                if (mDatas.getInfo().getScnt() <= 0) {
                    mDescriptViewHolder.tvSharecountVideodetailBelow.setText("分享");
                } else {
                    mDescriptViewHolder.tvSharecountVideodetailBelow.setText(mDatas.getInfo().getScnt() + "");
                }

                if (mDatas.getInfo().getLcnt() <= 0) {
                    mDescriptViewHolder.tvLikecountVideodetailBelow.setText("喜欢");
                } else {
                    mDescriptViewHolder.tvLikecountVideodetailBelow.setText(mDatas.getInfo().getLcnt() + "");
                }
                mDescriptViewHolder.llCommentVideodetailBelow.setOnClickListener(this);
                mDescriptViewHolder.ivCommentVideodetailBelow.setOnClickListener(this);

                mDescriptViewHolder.llLikeVideodetailBelow.setOnClickListener(this);
                // Both like views carry the below-row like icon as their tag, while their clicks
                // go to the shared like branch of onClick.
                mDescriptViewHolder.llLikeVideodetailBelow.setTag(mDescriptViewHolder.ivLiketVideodetailBelow);
                mDescriptViewHolder.ivLiketVideodetailBelow.setOnClickListener(this);
                mDescriptViewHolder.ivLiketVideodetailBelow.setTag(mDescriptViewHolder.ivLiketVideodetailBelow);

                mDescriptViewHolder.llShareVideodetailBelow.setOnClickListener(this);
                mDescriptViewHolder.ivShareVideodetailBelow.setOnClickListener(this);

                mDescriptViewHolder.llMoreVideodetailBelow.setOnClickListener(this);
                mDescriptViewHolder.ivMoreVideodetailBelow.setOnClickListener(this);
                break;
            case LASTER_TYPE:
                LogUtil.e("tag26", "bind 最新评论");
                LastestViewHolder lastestViewHolder = (LastestViewHolder) holder;
                // The header shows the server's total comment count, which may differ from how
                // many comments are loaded into the list.
                lastestViewHolder.tvLastestComcount.setText("最新评论 (" + mDatas.getInfo().getCcnt() + ")");
                break;
            case COMMENT_TYPE:
                final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                final ClistBean clistBean;
                //评论内容
                clistBean = mDatas.getClist().get(position - fixCount);
                // A reply is shown as a reply prefix, the target's name with ": ", then the text.
                // With target "Ann" and text "hi", prefix has length 5 and the full string length
                // 10: characters 0 to 3 get the light style, 3 to 7 (the name and colon) the dark
                // style, and 7 to 10 the light style again.
                if (!TextUtils.isEmpty(clistBean.getTo())) {
                    String comt = clistBean.getComt();
                    String prefix = clistBean.getTo() + ": ";
                    comt = "回复 " + prefix + comt;
                    styledText = new SpannableString(comt);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_video_comment_light), 0, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_video_comment_dark), 3, 2 + prefix.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_video_comment_light), 2 + prefix.length(), comt.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // A plain comment gets the light style over its whole length.
                    styledText = new SpannableString(clistBean.getComt());
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_video_comment_light), 0, clistBean.getComt().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                commentViewHolder.tvConmmentItemVideodetail.setText(styledText);

                // Loads the avatar through the application context, so the request is not tied to
                // the activity passed in.
                Glide.with(BaseApplication.getContext())
                        .load(clistBean.getUicn())
                        .into(commentViewHolder.ivPortraitItemVideodetail);

                // Before the profile screen opens, the shared player is stopped, released and
                // cleared so playback does not continue behind it; the uid is cast to long because
                // the extra is read as one.
                commentViewHolder.ivPortraitItemVideodetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,PersonalMessageActivity.class);
                        intent.putExtra("huid", (long) clistBean.getUid());
                        intent.putExtra("imgUrl", clistBean.getUicn());
                        intent.putExtra("name", clistBean.getUnik());
                        if (player != null) {
                            player.stop();
                            player.release();
                            player = null;

                        }
                        mContext.startActivity(intent);
                    }
                });

                //评论日期
                commentViewHolder.tvDateItemVideodetail.setText(TimeUtils.stampToDate(clistBean.getTm() + ""));
                //评论的人
                commentViewHolder.tvNameItemVideodetail.setText(clistBean.getUnik());


                // The tag carries the comment's list index, which the reply branch of onClick
                // reads back into curCompos.
                commentViewHolder.llbgItemCommentVideotail.setTag(position - fixCount);

                commentViewHolder.llbgItemCommentVideotail.setOnClickListener(this);
                // Only the video's uploader or the comment's author gets the delete dialog; the
                // listener returns true in every case, so the long press is always consumed.
                commentViewHolder.llbgItemCommentVideotail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //只有自己评论的或者自己发布的视频才能删除评论
                        if (mDatas.getInfo().getUid() == Service.uid
                                || Service.uid == mDatas.getClist().get(position - fixCount).getUid()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("确认删除吗？");
                            builder.setTitle("提示");

                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed first, then a delete request is sent
                                    // with the comment's id, read from the list at the position
                                    // captured when the row was bound.
                                    if (mShowDlg != null) {
                                        mShowDlg.dismiss();
                                    }
                                    //删除调用接口
                                    ApiFactory.getVideoDetailApi()
                                            .getVideoCommentDel(AppConst.CURRENT_VERSION, Service.auth,
                                                    mDatas.getClist().get(position - fixCount).getId() + "")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<ResponseBody>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                    ToastUtil.showToast("删除失败，请检查网络或者重试");
                                                }

                                                @Override
                                                public void onNext(ResponseBody responseBody) {
                                                    try {
                                                        String response = responseBody.string();
                                                        JSONTokener jsonTokener = new JSONTokener(response);
                                                        // The response body is read fully into a string and
                                                        // parsed as a JSON object; "stas" 1 means the server
                                                        // removed the comment and 0 that it did not.
                                                        JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                                                        int stas = Utils.jsTryInt("stas", jsObj);
                                                        LogUtil.e("tag26", TAG + " stas = " + stas);
                                                        // On success removeItem is given the adapter
                                                        // position, not the list index, because it subtracts
                                                        // fixCount itself.
                                                        if (stas == 1 && mVideoViewHolder != null) {
                                                            removeItem(position);

                                                        } else if (stas == 0 && mVideoViewHolder != null) {
                                                            ToastUtil.showToast("删除失败，请重试");
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                }
                            });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mShowDlg != null) {
                                        mShowDlg.dismiss();
                                    }
                                }
                            });
                            // show() both builds and displays the dialog; its returned reference
                            // is kept so both button handlers can dismiss it, and both buttons are
                            // recolored after showing because the buttons only exist then.
                            mShowDlg = builder.show();
                            mShowDlg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                            mShowDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        }
                        return true;
                    }
                });

                break;

            case FOOT_TYPE:
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                LogUtil.e("tag26", TAG + " hasmore = " + hasMore + " firstfoot = " + firstFoot);
                // While more pages are expected, or on the first footer bind, the footer offers
                // loading more; a tap passes the number of comments already loaded to the host's
                // loadMore.
                if (hasMore || firstFoot) {
                    footViewHolder.rcvFoottv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnCommentClickListener != null) {
                                mOnCommentClickListener.loadMore(mDatas.getClist().size());
                            }
                        }
                    });
                    footViewHolder.rcvFoottv.setText("点击加载更多评论");
                    footViewHolder.rcvFoottv.setVisibility(View.VISIBLE);
                    hasFadeFoot = false;
                    firstFoot = false;
                } else {
                    footViewHolder.rcvFoottv.setText("没有更多评论了");
                    LogUtil.e("tag21", TAG + " 没有更多评论了");
                    firstFoot = false;
                }
                break;

        }
    }

    /**
     * Removes the comment, lowers the server count by one and refreshes the count views. The whole
     * list is redrawn because every later comment shifts up one position, and their row tags hold
     * list indices that must be rewritten.
     */
    private void removeItem(int position) {
        mDatas.getClist().remove(position - fixCount);
        mDatas.getInfo().setCcnt(mDatas.getInfo().getCcnt() - 1);
        refreshCommentCount();
        LogUtil.e("tag26", TAG + " length = " + mDatas.getClist().size());
        LogUtil.e("tag26", TAG + " position = " + position);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click routed to this adapter by view id; ids not listed fall through to
        // the empty default.
        switch (v.getId()) {
            // Retrying is allowed only on the current page, since only that page may own the
            // shared player.
            case R.id.rl_netbad:
                if (myPos == VideoDetailActivity.getCurPos()) {
                    // The failed player is released before initVideo replaces it.
                    if (player != null) {
                        player.release();
                    }
                    initVideo();
                }
                break;
            // The four comment ids cover the icon and the container in both the over-video bar and
            // the description row; status 0 or 1 opens the host's comment input, other statuses
            // get the offline toast.
            case R.id.iv_comment_videodetail_below:
            case R.id.ll_comment_videodetail_below:
            case R.id.iv_comment_videodetail:
            case R.id.ll_comment_videodetail:
                //评论功能
                if (mDatas.getInfo().getStas() == 1 || mDatas.getInfo().getStas() == 0) {
                    if (mOnCommentClickListener != null) {
                        mOnCommentClickListener.onClick();
                    }
                } else {
                    showToast();
                }
                break;
            // Liking follows the same status rule as commenting and also hides the like guide.
            case R.id.iv_like_videodetail_below:
            case R.id.ll_like_videodetail_below:
            case R.id.iv_like_videodetail:
            case R.id.ll_like_videodetail:
                if (mDatas.getInfo().getStas() == 1 || mDatas.getInfo().getStas() == 0) {
                    videoLikeNet();
                    mVideoViewHolder.llBgLikeYindao.setVisibility(View.GONE);
                } else {
                    showToast();
                }
                break;
            // The share guide is hidden on any share tap; for status 0 or 1 the comment area and
            // keyboard are hidden before the share panel is shown so they do not cover it.
            case R.id.iv_share_videodetail_below:
            case R.id.ll_share_videodetail_below:
            case R.id.iv_share_videodetail:
            case R.id.ll_share_videodetail:
                if (mVideoViewHolder.ivShareYindao != null) {
                    mVideoViewHolder.ivShareYindao.setVisibility(View.GONE);
                }
                if (mDatas.getInfo().getStas() == 1 || mDatas.getInfo().getStas() == 0) {
                    ((Activity) mContext).findViewById(R.id.ll_commentarea_videodetail).setVisibility(View.GONE);
                    hideKeyboard();
                    if (llShare != null) {
                        llShare.setVisibility(View.VISIBLE);
                    }
                } else {

                    showToast();
                }
                break;
            // The more panel opens regardless of status; its edit text view is shown only to the
            // video's uploader.
            case R.id.iv_more_videodetail_below:
            case R.id.ll_more_videodetail_below:
            case R.id.iv_more_videodetail:
            case R.id.ll_more_videodetail:
                ((Activity) mContext).findViewById(R.id.ll_commentarea_videodetail).setVisibility(View.GONE);
                hideKeyboard();
                if (llReEdit != null) {
                    llReEdit.setVisibility(View.VISIBLE);
                    if (mDatas.getInfo().getUid() != Service.uid) {
                        mTvMoreDsp.setVisibility(View.GONE);
                    } else {
                        mTvMoreDsp.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Toggles playback and swaps the small icon to match: a paused icon shows play, a
            // playing one shows pause. Nothing happens while no player exists.
            case R.id.iv_play:
                LogUtil.e("tag21", "播放按钮");
                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        LogUtil.e("tag21", "暂停播放");
                        pausePlay();
                        ((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.mipmap.play_small_video));
                    } else {
                        LogUtil.e("tag21", "继续播放");
                        continuePlay();
                        ((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pause_small_video));
                    }
                }
                break;

            // The large pause overlay only resumes playback; pausing goes through the small
            // button.
            case R.id.iv_pause_item_videodetail:
                continuePlay();
                break;

            // Replies need status 1. The tapped row's tag gives the comment index, the input gains
            // focus, and the hint is set to a reply hint naming that commenter, which the submit
            // branch later recognizes.
            case R.id.llbg_item_comment_videotail:
                if (mDatas.getInfo().getStas() != 1) {
                    showToast();
                } else {
                    curCompos = (int) v.getTag();
                    et_comment.requestFocus();
                    et_comment.setHint("回复" + " " + mDatas.getClist().get(curCompos).getUnik() + "" + " :");
                    // toggleSoftInput opens the keyboard here because the input has just taken
                    // focus.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            // A comment is sent only when the status is 0 or 1, this adapter's page is current,
            // the input has focus and its text is not empty. The hint tells the kind: the default
            // hint sends a new comment with id 0, a reply hint sends a reply with the id of the
            // comment at curCompos.
            case R.id.tv_comment_submit_videodetail:

                if (mDatas.getInfo().getStas() == 1 || mDatas.getInfo().getStas() == 0) {
                    if (myPos == VideoDetailActivity.getCurPos()) {
                        String comment = et_comment.getText().toString();
                        if (et_comment.hasFocus()) {
                            if (TextUtils.isEmpty(comment)) {
                                ToastUtil.showToast("评论内容不能为空");
                            } else {
                                if ("发布评论".equals(et_comment.getHint().toString().trim())) {
                                    if (mOnCommentClickListener != null) {
                                        mOnCommentClickListener.onComment(0, comment);
                                    }
                                } else if (et_comment.getHint().toString().trim().contains("回复")) {
                                    if (mOnCommentClickListener != null) {
                                        mOnCommentClickListener.onComment(mDatas.getClist().get(curCompos).getId(), comment);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showToast();
                }

                break;
            // For status 1 a tap on the running like animation hides it at once; other statuses
            // get the offline toast.
            case R.id.rl_likeanim_item_videodetail:
                if (mDatas.getInfo().getStas() != 1) {
                    showToast();
                } else {
                    if (mVideoViewHolder != null) {
                        mVideoViewHolder.ivLikeAnim.setVisibility(View.GONE);
                        mVideoViewHolder.rlLikeAnim.setVisibility(View.GONE);
                    }
                }
                break;
            // The shared player is stopped, released and cleared before the tag page opens, so no
            // audio continues behind it; the tag id is passed as a string.
            case R.id.tv_name_tag_videodetail:

                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;

                }
                BabyAutoACTActivity.startActivity(mContext, mDatas.getInfo().getTagId() + "");
                break;
            // Deletes the whole video by showId. The success toast and finish happen in
            // onCompleted, so they follow a completed response stream; onNext ignores the body,
            // and any error shows a network toast.
            case R.id.btn_reupload_item_videodetail:

                ApiFactory.getVideoDetailApi()
                        .getVideoDel(AppConst.CURRENT_VERSION, Service.auth, showId + "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                                ToastUtil.showToast("视频删除成功");
                                ((Activity) mContext).finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showToast("网络不给力!");
                            }

                            @Override
                            public void onNext(ResponseBody result) {
                            }
                        });
                break;
            default:
                break;

        }
    }

    /**
     * Only statuses 2 and 3 produce a message, and both show the same text; any other status calls
     * this silently.
     */
    private void showToast() {
        if (mDatas.getInfo().getStas() == 2) {
            ToastUtil.showToast("视频不符合规定，已被下线");
        } else if (mDatas.getInfo().getStas() == 3) {
            ToastUtil.showToast("视频不符合规定，已被下线");
        }
    }

    public void setOnCommentClickListener(onCommentClickListener listener) {
        mOnCommentClickListener = listener;
    }

    /**
     * Asks the input method manager to hide the keyboard for the comment field's window.
     */
    private void hideKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the comment field's window token, so no view needs to hold focus.
        mInputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }

    /**
     * Toggles the like on the server: the returned "stas" becomes the new isli, and 1 adds one to
     * the like count while anything else subtracts one. The count changes only when the holder
     * chosen by canShowOperateAbove exists, yet refreshLikeCount and its broadcast run either way.
     * The synchronized keyword covers only building the subscription, not the response.
     */
    private synchronized void videoLikeNet() {
        LogUtil.e("tag26", "videoLikeNet");
        ApiFactory.getVideoDetailApi()
                .getVideoLike(AppConst.CURRENT_VERSION, Service.auth, showId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("请求失败，请检查网络或重试");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                            int stas = Utils.jsTryInt("stas", jsObj);
                            // isli is stored before the holder checks, so the liked state follows
                            // the server reply even when no row is attached to show it.
                            mDatas.getInfo().setIsli(stas);
                            if (canShowOperateAbove && mVideoViewHolder != null) {
                                if (stas == 1) {
                                    //赞+1
                                    mDatas.getInfo().setLcnt(mDatas.getInfo().getLcnt() + 1);
                                    mVideoViewHolder.ivLikeVideodetail.setImageResource(R.mipmap.like_select_video_above);
                                    LogUtil.e("tag26", TAG + " canShowOperateAbove");
                                    showLikeAnim();
                                } else {
                                    //赞-1
                                    mDatas.getInfo().setLcnt(mDatas.getInfo().getLcnt() - 1);
                                    mVideoViewHolder.ivLikeVideodetail.setImageResource(R.mipmap.like_video_above);
                                }

                            } else if (mDescriptViewHolder != null) {
                                if (stas == 1) {
                                    //赞+1
                                    mDatas.getInfo().setLcnt(mDatas.getInfo().getLcnt() + 1);
                                    mDescriptViewHolder.ivLiketVideodetailBelow.setImageResource(R.mipmap.like_select_video_above);
                                    showLikeAnim();
                                } else {
                                    //赞-1
                                    mDatas.getInfo().setLcnt(mDatas.getInfo().getLcnt() - 1);
                                    mDescriptViewHolder.ivLiketVideodetailBelow.setImageResource(R.mipmap.like_video_below);
                                }
                            }

                            refreshLikeCount();

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * For tall videos only the over-video count text is updated; otherwise rows 1 and 2, the
     * description row and the header, are rebound so both read the new count from mDatas.
     */
    public void refreshCommentCount() {
        if (canShowOperateAbove) {
            if (mVideoViewHolder != null) {
                if (mDatas.getInfo().getCcnt() > 0) {
                    mVideoViewHolder.tvCommentcountVideodetail.setText(mDatas.getInfo().getCcnt() + "");
                } else {
                    mVideoViewHolder.tvCommentcountVideodetail.setText("评论");
                }
            }
        } else {
            //刷新评论图标
            notifyItemRangeChanged(1, 2);
        }
    }


    /**
     * Updates whichever like count is visible, then broadcasts the new count so other screens can
     * update; rebinding row 1 redraws the description row's icon and count.
     */
    private void refreshLikeCount() {
        if (canShowOperateAbove) {
            if (mVideoViewHolder != null) {
                if (mDatas.getInfo().getLcnt() > 0) {
                    mVideoViewHolder.tvLikecountVideodetail.setText(mDatas.getInfo().getLcnt() + "");
                } else {
                    mVideoViewHolder.tvLikecountVideodetail.setText("喜欢");
                }
            }

        } else {
            //刷新喜欢图标
            notifyItemChanged(1);
        }
        sendLikeBroadcast(mDatas.getInfo().getLcnt());
    }


    /**
     * Same split as the other refresh methods: direct text update for tall videos, otherwise a
     * rebind of the description row.
     */
    public void refreshShareCount() {
        if (canShowOperateAbove) {
            if (mVideoViewHolder != null) {
                if (mDatas.getInfo().getScnt() > 0) {
                    mVideoViewHolder.tvSharecountVideodetail.setText(mDatas.getInfo().getScnt() + "");
                } else {
                    mVideoViewHolder.tvSharecountVideodetail.setText("分享");
                }
            }
        } else {
            //刷新分享图标
            notifyItemChanged(1);
        }
    }

    /**
     * Restarts the heart animation and reschedules its end, so repeated likes extend it rather
     * than letting an older stop cut it short. It needs myHandler to exist and the image's
     * drawable to be an AnimationDrawable.
     */
    private void showLikeAnim() {
        animationDrawable = (AnimationDrawable) mVideoViewHolder.ivLikeAnim.getDrawable();
        if (animRunnable != null) {
            myHandler.removeCallbacks(animRunnable);
        }
        mVideoViewHolder.ivLikeAnim.setVisibility(View.VISIBLE);
        mVideoViewHolder.rlLikeAnim.setVisibility(View.VISIBLE);
        animRunnable = new AnimRunnable();
        animationDrawable.start();
        myHandler.postDelayed(animRunnable, animDuration);
    }

    /**
     * Resets to frame 0 before stopping, so the next start begins from the first frame, then hides
     * both animation views.
     */
    class AnimRunnable implements Runnable {
        @Override
        public void run() {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            mVideoViewHolder.ivLikeAnim.setVisibility(View.GONE);
            mVideoViewHolder.rlLikeAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Lays the video out from height / width. Above 1 the action bar sits over the video with no
     * top margin; otherwise the video drops below a scaled top margin and the bar moves to the
     * description row. The background's height is screen width × ratio, capped at the screen
     * height. The space left below the video then decides the shared comment area's bottom margin,
     * and the guide and status checks run last.
     */
    private void setWH(int height, int width, VideoViewHolder videoViewHolder) {
        float ratio = height / (float) width;
        LogUtil.e("tag22", TAG + " ratio = " + ratio);
        ViewGroup.MarginLayoutParams params;
        if (ratio > 1) {
            canShowOperateAbove = true;
            mVideoViewHolder.llOperateVideodetail.setVisibility(View.VISIBLE);
            if (mDescriptViewHolder != null && mDescriptViewHolder.llOperateVideodetailBelow != null) {
                mDescriptViewHolder.llOperateVideodetailBelow.setVisibility(View.GONE);
            }
            // The share guide is lifted by 90 scaled units so it stays above the over-video action
            // bar.
            ViewGroup.MarginLayoutParams params_share_yindao = (ViewGroup.MarginLayoutParams) videoViewHolder.ivShareYindao.getLayoutParams();
            params_share_yindao.setMargins(0, 0, 0, (int) ((AppConst.SCREEN_HEIGHT / 1334f) * 90));
            videoViewHolder.ivShareYindao.setLayoutParams(params_share_yindao);

            params = (ViewGroup.MarginLayoutParams) videoViewHolder.bgTextureView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            videoViewHolder.bgTextureView.setLayoutParams(params);
            if (mOnCommentClickListener != null) {
                // The host is told the tall layout is in use and transparency may be allowed; the
                // other branch tells it the opposite.
                mOnCommentClickListener.allowTransparent();
            }
        } else {
            canShowOperateAbove = false;
            videoViewHolder.llOperateVideodetail.setVisibility(View.GONE);
            params = (ViewGroup.MarginLayoutParams) videoViewHolder.bgTextureView.getLayoutParams();
            params.setMargins(0, (int) ((AppConst.SCREEN_HEIGHT / 1334f) * 100), 0, 0);
            videoViewHolder.bgTextureView.setLayoutParams(params);
            if (mOnCommentClickListener != null) {
                mOnCommentClickListener.banTransparent();
            }
        }
        hasSetWH = true;
        ViewGroup.LayoutParams params_bg = videoViewHolder.bgTextureView.getLayoutParams();
        // Example: a 1280×720 video on a 1080 pixel wide screen gives ratio 0.5625 and height 607;
        // a 720×1280 video gives ratio 1.778 and height 1920, which the cap below keeps at the
        // screen height.
        params_bg.height = (int) (AppConst.SCREEN_WIDTH * ratio);
        if (params_bg.height > AppConst.SCREEN_HEIGHT) {
            float tmpRate = params_bg.height / (float) AppConst.SCREEN_HEIGHT;
            params_bg.height = AppConst.SCREEN_HEIGHT;
        }
        LogUtil.e("tag22", TAG + " params_bg.height = " + params_bg.height);
        videoViewHolder.bgTextureView.setLayoutParams(params_bg);
        final AutoLinearLayout llCommentareaVideodetail = ((AutoLinearLayout) ((Activity) mContext)
                .findViewById(R.id.ll_commentarea_videodetail));
        params = (ViewGroup.MarginLayoutParams) llCommentareaVideodetail.getLayoutParams();
        // Space left under the video. If it exceeds the input's height, the comment area sits at
        // the bottom with no margin; otherwise its bottom margin is tmpHeight − etHeight, zero or
        // negative. With a 1920 screen, a 1920 tall video and an input 150 high the margin is
        // −150.
        int tmpHeight = AppConst.SCREEN_HEIGHT - params_bg.height;
        if (tmpHeight > VideoDetailActivity.etHeight) {
            tmpHeight = 0;
            //视频底部离输入框为0
            if (myPos == VideoDetailActivity.getCurPos()) {
                params.setMargins(0, 0, 0, 0);
                llCommentareaVideodetail.setLayoutParams(params);
            }
            LogUtil.e("etbottom", TAG + " onVideoSizeChanged height1 = " + (tmpHeight - VideoDetailActivity.etHeight));
            if (mOnCommentClickListener != null) {
                mOnCommentClickListener.setLastHeight(VideoDetailActivity.etHeight);
                LogUtil.e("etbottom", TAG + " setLastHeight = " + VideoDetailActivity.etHeight);
            }

        } else {
            if (myPos == VideoDetailActivity.getCurPos()) {
                params.setMargins(0, 0, 0, tmpHeight - VideoDetailActivity.etHeight);
                llCommentareaVideodetail.setLayoutParams(params);
            }

            LogUtil.e("etbottom", TAG + " onVideoSizeChanged height2 = " + (tmpHeight - VideoDetailActivity.etHeight));
            if (mOnCommentClickListener != null) {
                mOnCommentClickListener.setLastHeight(tmpHeight);
                LogUtil.e("etbottom", TAG + " setLastHeight = " + tmpHeight);
            }
        }


        // Guides are checked here because the layout that positions them has just been set.
        showYindao();
        if (ratio > 1) {
            // The block bound as llMengbao gets a top margin of 120 scaled units for tall videos
            // and 20 for wide ones.
            ViewGroup.MarginLayoutParams params_ll_mengbao = (ViewGroup.MarginLayoutParams) mVideoViewHolder.llMengbao.getLayoutParams();
            params_ll_mengbao.setMargins(0, (int) ((AppConst.SCREEN_HEIGHT / 1334f) * 120), 0, 0);
        } else {
            ViewGroup.MarginLayoutParams params_ll_mengbao = (ViewGroup.MarginLayoutParams) mVideoViewHolder.llMengbao.getLayoutParams();
            params_ll_mengbao.setMargins(0, (int) ((AppConst.SCREEN_HEIGHT / 1334f) * 20), 0, 0);

        }

        if (mDatas.getInfo().getStas() == 0 || mDatas.getInfo().getStas() == 2) {

        } else if (mDatas.getInfo().getStas() == 3) {

        }

    }

    /**
     * Loads the cover by appending ".jpg" to the video URL. If the cover's orientation disagrees
     * with the width and height given, setWH is called again with them swapped. For one specific
     * device model that case also rotates the TextureView by 90 degrees and returns without
     * showing the cover; otherwise the cover is shown first.
     */
    private void setBGPic(final int height, final int width) {
        Glide.with(BaseApplication.getContext())
                .load(mDatas.getInfo().getUrl() + ".jpg")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if ("HM NOTE 1LTE".equals(Build.MODEL)) {
                            if ((resource.getHeight() > resource.getWidth() && height < width) || (resource.getHeight() < resource.getWidth() && height > width)) {

                                LogUtil.e("tag21", "rotation");
                                mVideoViewHolder.textureView.setRotation(90);
                                setWH(width, height, mVideoViewHolder);
                                return;
                            }
                            mVideoViewHolder.ivLoadimgVideodetail.setImageBitmap(resource);
                        } else {
                            mVideoViewHolder.ivLoadimgVideodetail.setImageBitmap(resource);
                            if ((resource.getHeight() > resource.getWidth() && height < width) || (resource.getHeight() < resource.getWidth() && height > width)) {
                                setWH(width, height, mVideoViewHolder);
                            }
                        }
                    }
                });

    }

    /**
     * Runs only on the current page. A first-time viewer who is not the uploader sees the like
     * guide, with the preference flag set at once and the guide hidden after 3000 ms; when that
     * guide was already shown and is not visible, the host is asked for the portrait guide
     * instead. The uploader of a video not in status 2 or 3 gets the share guide once.
     */
    public void showYindao() {
        if (myPos == VideoDetailActivity.curPos) {
            if (SharePreferencesUtil.getLikeYindao() == 0 && Service.uid != mDatas.getInfo().getUid()) {
                mVideoViewHolder.viewBlurItemYindaoBg.setVisibility(View.VISIBLE);
                SharePreferencesUtil.setLikeYindao(1);

                LogUtil.e("tag27", TAG + " setLikeYindao");
                mVideoViewHolder.llBgLikeYindao.setVisibility(View.VISIBLE);
                mVideoViewHolder.llBgLikeYindao.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoViewHolder.llBgLikeYindao.setVisibility(View.GONE);
                    }
                }, 3000);
            } else if (SharePreferencesUtil.getLikeYindao() == 1 && mVideoViewHolder.llBgLikeYindao.getVisibility() != View.VISIBLE && mOnCommentClickListener != null) {
                mOnCommentClickListener.showPortraitYindao();
            }
            if (Service.uid == mDatas.getInfo().getUid() && mDatas.getInfo().getStas() != 2 && mDatas.getInfo().getStas() != 3) {
                if (SharePreferencesUtil.getShareYindao() == 0 && Service.uid == mDatas.getInfo().getUid()) {
                    LogUtil.e("tag27", TAG + " setShareYindao");
                    mVideoViewHolder.viewBlurItemYindaoBg.setVisibility(View.VISIBLE);
                    SharePreferencesUtil.setShareYindao(1);
                    mVideoViewHolder.ivShareYindao.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hands the over-video layout decision to the host so it can force its own guide.
     */
    private void forceYindao() {
        if (mOnCommentClickListener != null) {
            mOnCommentClickListener.onForceYindao(canShowOperateAbove);
        }
    }

    /**
     * Callbacks the host activity implements: comment and reply submission, loading more comments,
     * share actions, guide display, comment-area height and transparency changes.
     */
    public interface onCommentClickListener {
        void onClick();

        void onWxShare();

        void onWxfShare();

        void onCloseFmBlur();

        void setLastHeight(int height);

        void onComment(int commentId, String comt);

        void loadMore(int curLength);

        void allowTransparent();

        void banTransparent();

        void onForceYindao(boolean canShowOperate);

        void showPortraitYindao();

        void hidePortraitYindao();
    }


    /**
     * Builds a new player into the static field with adaptive track selection and default load
     * control, attaches the holder's listeners and TextureView, and prepares a looping source read
     * through the local HTTP cache proxy. It does nothing until the video holder exists.
     * continuePlay runs before prepare, so playWhenReady is already set and the progress loop
     * started when loading begins.
     */
    public void initVideo() {
        LogUtil.e("tag27", "initVideo3");
        if (mVideoViewHolder == null) {
            return;
        }

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactor = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactor);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector, loadControl);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, "飞星"), bandwidthMeter);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // Calling continuePlay here also creates myHandler if release cleared it;
        // lastCurrentPosition is seeked to only when a previous pause saved one.
        continuePlay();
        player.addListener(mVideoViewHolder.eventListener);
        player.setVideoTextureView(mVideoViewHolder.textureView);
        // The first reported video size applies the layout unless a server size already did; then,
        // on one specific device model, a surface whose height disagrees with the video's
        // orientation is swapped, rotated 90 degrees and stretched 1.8 times horizontally.
        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if (!setingWH) {
                    setingWH = true;
                    setWH(height, width, mVideoViewHolder);
                }
                LogUtil.e("tag26", TAG + " 旋转视频0 NickName = " + mDatas.getInfo().getUnik());

                if ("HM NOTE 1LTE".equals(Build.MODEL)) {
                    int height1 = mVideoViewHolder.textureView.getHeight();
                    LogUtil.e("tag26", TAG + " 旋转视频1 NickName = " + mDatas.getInfo().getUnik());
                    LogUtil.e("tag26", TAG + " AppConst.SCREEN_WIDTH = " + AppConst.SCREEN_WIDTH + " layoutParams.height1 = " + height1);
                    if ((AppConst.SCREEN_WIDTH < height1 && width > height) || (AppConst.SCREEN_WIDTH > height1 && width < height)) {
                        setWH(width, height, mVideoViewHolder);
                        mVideoViewHolder.textureView.setRotation(90);
                        mVideoViewHolder.textureView.setScaleX(1.8f);
                    }
                }

                blurCanGone = true;

            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        HttpProxyCacheServer proxy = BaseApplication.getProxy(BaseApplication.getContext());
        // The cache proxy returns a local URL for the remote one, so the media is read through its
        // cache instead of directly from the server.
        String proxyUrl = proxy.getProxyUrl(videoUrl);

        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(proxyUrl), dataSourceFactory, extractorsFactory, null, null);


        // Wraps the source to repeat up to 1000 times, so the video keeps replaying instead of
        // stopping after one pass.
        LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource, 1000);
        //准备播放
        player.prepare(loopingSource);

    }


    /**
     * Acts only while playing. It saves the position, restarting at 0 when the position has
     * reached the end: the known duration is used if initPlayVideo set one, otherwise the
     * player's. With a duration of 15000 ms and position 15000, resuming starts at 0. Clearing
     * playFlag ends the progress loop.
     */
    public void pausePlay() {
        if (player != null && player.getPlayWhenReady()) {
            LogUtil.e("tag21", TAG + " pausePlay");
            lastCurrentPosition = (int) player.getCurrentPosition();
            if (duration == -1) {
                if (lastCurrentPosition >= player.getDuration()) {
                    lastCurrentPosition = 0;
                }
            } else {
                if (lastCurrentPosition >= duration) {
                    lastCurrentPosition = 0;
                }
            }
            player.setPlayWhenReady(false);
            playFlag = false;
        }
    }


    /**
     * Acts only when a player exists and is not already playing. It recreates the handler if
     * release dropped it, resumes, seeks to the saved pause position and queues a new progress
     * loop on the executor.
     */
    public void continuePlay() {
        LogUtil.e("tag21", TAG + " arrive continuePlay");
        if (player != null && (!player.getPlayWhenReady())) {
            if (myHandler == null) {
                myHandler = new MyHandler();
            }
            LogUtil.e("tag21", TAG + " continuePlay");
            player.setPlayWhenReady(true);
            playFlag = true;
            if (lastCurrentPosition != -1) {
                player.seekTo(lastCurrentPosition);
            }
            executors.execute(runnable);
        }
    }

    /**
     * Takes new data only while more pages were expected or before the footer has been bound once.
     * The whole list is refreshed, as after a deleted comment, since comments added or deleted in
     * between leave lastDataCounts short of the rows the list shows.
     */
    public void update(VideoDetailBean mDatas, boolean hasMore) {
        //如果已经没有更多评论,不再加载更多数据  并且有没出现过 没有更多评论的消息
        if (this.hasMore || firstFoot) {
            // The flag is updated before the data, so the footer's next bind already reflects
            // whether more pages remain.
            this.hasMore = hasMore;
            this.mDatas = mDatas;
            notifyDataSetChanged();
            lastDataCounts = mDatas.getClist().size();
        }
    }

    /**
     * Stops the progress loop through playFlag and drops all pending messages and runnables,
     * including the auto-hide and like animation; the player itself is not released here.
     */
    public void release() {
        playFlag = false;
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * constructed it. Messages with what 0 carry the play position in milliseconds in arg1: 65400
     * moves both bars to 65400 and shows 65 seconds as elapsed time.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mVideoViewHolder == null || msg.what != 0) {
                return;
            }
            mVideoViewHolder.seekBar.setProgress(msg.arg1);
            mVideoViewHolder.pbProgress.setProgress(msg.arg1);
            mVideoViewHolder.tvLeft.setText(TimeUtils.secToTime(msg.arg1 / 1000));
        }
    }

    /**
     * Binds the video row's views with ButterKnife after AutoUtils rescales the inflated layout;
     * it also owns the player event listener and the seek bar setup.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.texture_view)
        TextureView textureView;
        @BindView(R.id.tv_name_tag_videodetail)
        TextView tvNameTagItem;
        @BindView(R.id.tv_name_age_item)
        TextView tvNameAgeItem;
        @BindView(R.id.iv_loadimg_videodetail)
        ImageView ivLoadimgVideodetail;
        @BindView(R.id.seek_bar)
        SeekBar seekBar;
        @BindView(R.id.tv_commentcount_videodetail)
        TextView tvCommentcountVideodetail;
        @BindView(R.id.tv_likecount_videodetail)
        TextView tvLikecountVideodetail;
        @BindView(R.id.tv_sharecount_videodetail)
        TextView tvSharecountVideodetail;
        @BindView(R.id.tv_morecount_videodetail)
        TextView tvMorecountVideodetail;

        @BindView(R.id.ll_comment_videodetail)
        AutoLinearLayout llCommentVideodetail;
        @BindView(R.id.ll_like_videodetail)
        AutoLinearLayout llLikeVideodetail;
        @BindView(R.id.ll_share_videodetail)
        AutoLinearLayout llShareVideodetail;
        @BindView(R.id.ll_more_videodetail)
        AutoLinearLayout llMoreVideodetail;
        @BindView(R.id.ll_mengbao)
        AutoLinearLayout llMengbao;

        @BindView(R.id.iv_comment_videodetail)
        ImageView ivCommentVideodetail;
        @BindView(R.id.iv_like_videodetail)
        ImageView ivLikeVideodetail;
        @BindView(R.id.iv_share_videodetail)
        ImageView ivShareVideodetail;
        @BindView(R.id.iv_more_videodetail)
        ImageView ivMoreVideodetail;

        @BindView(R.id.iv_share_yindao)
        ImageView ivShareYindao;
        @BindView(R.id.iv_more_yindao)
        ImageView ivMoreYindao;
        @BindView(R.id.rl_buffer_item_videodetail)
        AutoRelativeLayout rlBuffer;
        @BindView(R.id.iv_likeanim_item_videodetail)
        ImageView ivLikeAnim;
        @BindView(R.id.rl_likeanim_item_videodetail)
        AutoRelativeLayout rlLikeAnim;
        @BindView(R.id.rl_reupload_item_videodetail)
        AutoRelativeLayout rlReuploadItemVideodetail;
        @BindView(R.id.tv_reupload_item_videodetail)
        TextView tvReuploadItemVideodetail;
        @BindView(R.id.btn_reupload_item_videodetail)
        Button btnReuploadItemVideodetail;
        @BindView(R.id.iv_pause_item_videodetail)
        ImageView ivPause;
        @BindView(R.id.rl_netbad)
        RelativeLayout rlNetbad;
        @BindView(R.id.ll_operate_videodetail)
        LinearLayout llOperateVideodetail;
        @BindView(R.id.view_mask_videodetail)
        View viewMaskVideodetail;
        @BindView(R.id.rl_videodetail)
        RelativeLayout rlVideodetail;

        @BindView(R.id.bg_texture_view)
        RelativeLayout bgTextureView;
        @BindView(R.id.view_blur_item_yindaobg)
        View viewBlurItemYindaoBg;
        @BindView(R.id.tv_right_time_videotail)
        TextView tvRight;
        @BindView(R.id.tv_left_time_videotail)
        TextView tvLeft;
        @BindView(R.id.pb_progress)
        ProgressBar pbProgress;
        @BindView(R.id.iv_play)
        ImageView ivPlay;
        @BindView(R.id.ll_bg_like_yindao)
        AutoLinearLayout llBgLikeYindao;
        @BindView(R.id.play_linear)
        AutoLinearLayout playLinear;

        VideoViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Runs each time the player reaches the ready state. The duration is taken as the maximum
         * of both bars, but a negative value or one over 1,000,000 ms becomes 0; the right-hand
         * label still uses the player's own duration converted to seconds.
         */
        private void initPlayVideo() {
            //这里需要考虑到有些视频不能调用这个大小
            duration = player.getDuration();
            if (duration < 0 || duration > 1000000) {
                duration = 0;
            }
            tvRight.setText(TimeUtils.secToTime((int) (player.getDuration() / 1000)));
            seekBar.setMax((int) duration);
            pbProgress.setMax((int) duration);

            // Touching the seek bar restarts the three-second hide countdown, and returning false
            // lets the seek bar still handle the drag itself.
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (myRunnable != null) {
                        myHandler.removeCallbacks(myRunnable);
                    }
                    myRunnable = new MyRunnable();
                    myHandler.postDelayed(myRunnable, 3000);
                    return false;
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label follows the thumb in seconds while dragging, since the progress
                    // loop is paused by stopSeek.
                    tvLeft.setText(TimeUtils.secToTime(progress / 1000));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    stopSeek = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // Releasing the thumb resumes playback if it was paused, then seeks to the
                    // chosen millisecond and lets the progress loop post again.
                    if (!player.getPlayWhenReady()) {
                        continuePlay();
                    }
                    player.seekTo(seekBar.getProgress());
                    stopSeek = false;
                }
            });
        }

        /**
         * Reacts to player events: buffering updates the secondary progress, state changes drive
         * the retry overlay, play icons and bar setup, and errors show the retry overlay.
         */
        private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

                seekBar.setSecondaryProgress((int) (player.getBufferedPosition() / 1000));
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case 0:
                        LogUtil.e("tag21", TAG + "播放状态: 无" + " STATE_NONE");
                        break;
                    case 1:
                        rlNetbad.setVisibility(View.VISIBLE);
                        LogUtil.e("tag21", TAG + "播放状态: 停止的" + " STATE_STOPPED");
                        break;
                    case 2:
                        if (shouldAutoPlay) {
                            shouldAutoPlay = false;
                            continuePlay();
                        }
                        rlNetbad.setVisibility(View.GONE);
                        LogUtil.e("tag21", TAG + "播放状态: 暂停" + " PAUSED");
                        break;
                    case 3:
                        if (player.getPlayWhenReady()) {
                            ivPause.setVisibility(View.GONE);
                            ivPlay.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pause_small_video));
                        } else {
                            // The large pause icon is not shown on the first ready state, so a
                            // video that starts paused does not show it until a later pause.
                            if (!firstPlay) {
                                ivPause.setVisibility(View.VISIBLE);
                                ivPlay.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.play_small_video));
                            }
                        }
                        firstPlay = false;
                        rlNetbad.setVisibility(View.GONE);
                        initPlayVideo();
                        LogUtil.e("tag21", TAG + "播放状态: 准备" + " playing");
                        // A video in status 3 is held paused each time it becomes ready.
                        if (mDatas.getInfo().getStas() == 3) {
                            player.setPlayWhenReady(false);
                        }
                        break;
                    case 4:
                        LogUtil.e("tag21", TAG + "播放状态: 快速传递");
                        break;
                    case 5:
                        LogUtil.e("tag21", TAG + "播放状态: 倒回" + " REWINDING");
                        break;
                    case 6:
                        LogUtil.e("tag21", TAG + "播放状态: 缓存完成" + " playing");
                        break;
                    case 7:
                        LogUtil.e("tag21", TAG + "播放状态: 错误" + " STATE_ERROR");
                        break;
                    case 8:
                        LogUtil.e("tag21", TAG + "播放状态: 连接" + " CONNECTING");
                        break;
                    case 9:
                        LogUtil.e("tag21", TAG + "播放状态: 跳到上一个");
                        break;
                    case 10:
                        LogUtil.e("tag21", TAG + "播放状态: 跳到下一个");
                        break;
                    case 11:
                        LogUtil.e("tag21", TAG + "播放状态: 跳到指定的Item");
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error shows the retry overlay; tapping it goes to onClick, which
                // builds a new player for the current page.
                rlNetbad.setVisibility(View.VISIBLE);
                LogUtil.e("tag23", TAG + "播放: onPlayerError  ");
            }

            @Override
            public void onPositionDiscontinuity() {
                LogUtil.e("tag23", TAG + "播放: onPositionDiscontinuity  ");
            }
        };

    }

    /**
     * Auto-hide for the playback bar, posted 3000 ms after it is shown or touched: it restores the
     * over-video action bar for tall videos, shows the thin progress bar and unlocks pager
     * swiping.
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (canShowOperateAbove) {
                mVideoViewHolder.llOperateVideodetail.setVisibility(View.VISIBLE);
            }
            mVideoViewHolder.playLinear.setVisibility(View.GONE);
            mVideoViewHolder.pbProgress.setVisibility(View.VISIBLE);
            ((MyViewPager) ((Activity) mContext).findViewById(R.id.vp)).setCanScroll(true);
        }
    }

    /**
     * Binds one comment row's text, date, name, avatar and clickable background.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_conmment_item_videodetail)
        TextView tvConmmentItemVideodetail;
        @BindView(R.id.tv_date_item_videodetail)
        TextView tvDateItemVideodetail;
        @BindView(R.id.tv_name_item_videodetail)
        TextView tvNameItemVideodetail;
        @BindView(R.id.iv_portrait_item_videodetail)
        ImageView ivPortraitItemVideodetail;
        @BindView(R.id.llbg_item_comment_videotail)
        AutoLinearLayout llbgItemCommentVideotail;


        CommentViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Binds the description row, which also holds the second set of action buttons used for wide
     * videos.
     */
    class DescriptViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date_videodsp)
        TextView tvDateVideodsp;
        @BindView(R.id.tv_descript)
        TextView tvDescript;
        @BindView(R.id.ll_operate_videodetail_below)
        LinearLayout llOperateVideodetailBelow;
        @BindView(R.id.iv_like_videodetail_below)
        ImageView ivLiketVideodetailBelow;
        @BindView(R.id.ll_like_videodetail_below)
        AutoLinearLayout llLikeVideodetailBelow;
        @BindView(R.id.tv_likecount_videodetail_below)
        TextView tvLikecountVideodetailBelow;
        @BindView(R.id.iv_comment_videodetail_below)
        ImageView ivCommentVideodetailBelow;
        @BindView(R.id.ll_comment_videodetail_below)
        AutoLinearLayout llCommentVideodetailBelow;
        @BindView(R.id.tv_commentcount_videodetail_below)
        TextView tvCommentcountVideodetailBelow;
        @BindView(R.id.iv_share_videodetail_below)
        ImageView ivShareVideodetailBelow;
        @BindView(R.id.ll_share_videodetail_below)
        AutoLinearLayout llShareVideodetailBelow;
        @BindView(R.id.tv_sharecount_videodetail_below)
        TextView tvSharecountVideodetailBelow;
        @BindView(R.id.iv_more_videodetail_below)
        ImageView ivMoreVideodetailBelow;
        @BindView(R.id.ll_more_videodetail_below)
        AutoLinearLayout llMoreVideodetailBelow;
        @BindView(R.id.tv_morecount_videodetail_below)
        TextView tvMorecountVideodetailBelow;
        @BindView(R.id.ll_other_videodetail)
        LinearLayout llOtherVideodetail;

        DescriptViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Binds the footer's text, which switches between the load-more and no-more messages.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rcv_foottv)
        TextView rcvFoottv;
        @BindView(R.id.ll_rcvfoot)
        LinearLayout llrcvfoot;

        FootViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Binds the header's text with the total comment count.
     */
    class LastestViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_lastest_comcount)
        TextView tvLastestComcount;

        LastestViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Sends a local broadcast with this page's index, the like count clamped at 0 (so −1 is sent
     * as 0), and the source value given at construction.
     */
    private void sendLikeBroadcast(int likeCount) {
        Intent intent = new Intent();
        intent.setAction("BABYSHOWPOS");
        intent.putExtra("BABYSHOWPOS", myPos);
        intent.putExtra("likecount", likeCount < 0 ? 0 : likeCount);
        intent.putExtra("to_from", TO_FROM);
        LocalBroadcast.getLocalBroadcast(mContext).sendBroadcast(intent);
    }

    /**
     * Runs on the executor while playFlag is true, sending the play position about every 10 ms,
     * roughly 100 messages a second. The static player is read into a local once per pass, since
     * another page may set it to null between a check and its use; without a player the last
     * paused position is sent. Messages go only while a handler exists.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (playFlag) {
                if (!stopSeek) {
                    Message msg = new Message();
                    msg.what = 0;
                    SimpleExoPlayer currentPlayer = player;
                    if (currentPlayer != null) {
                        msg.arg1 = (int) currentPlayer.getCurrentPosition();
                    } else {
                        msg.arg1 = lastCurrentPosition;
                    }
                    if (myHandler != null) {
                        myHandler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * Creates the loading dialog on first use and shows it if it is not already showing.
     */
    protected void showProcee() {
        if (loadingDialog == null) {
            loadingDialog = new NetRequestState(mContext);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }


    }

    /**
     * Dismisses the loading dialog only when one exists and is showing.
     */
    protected void dismissProcess() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

}
