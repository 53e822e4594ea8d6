/*
 * Shows one video's detail page inside a VideoDetailActivity: a RecyclerView driven by
 * VideoDetailAdapter holds the player, header and comments, and a title bar fades from transparent
 * to white as the list scrolls. loadDatas fetches pages from the video detail API on an IO thread
 * and handles them on the main thread; the first page becomes mDatas and builds the view through
 * initView and initEvent, and later pages are appended to mDatas.getClist(). The fragment also
 * moves the comment bar owned by the activity, whose bottom margin follows the list. It handles
 * voting, deleting or reporting, commenting and both share actions through further API calls.
 * Scroll handling acts only while myPos equals VideoDetailActivity.getCurPos(), so only the
 * fragment on the current page changes the activity's shared views.
 */
package com.dorronex.cloudtree.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.PersonalMessageActivity;
import com.dorronex.cloudtree.activities.VideoDetailActivity;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.util.SharedPreferencesPkg;
import com.dorronex.cloudtree.activities.baby_show.widget.NetRequestState;
import com.dorronex.cloudtree.adapter.VideoDetailAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.ClistBean;
import com.dorronex.cloudtree.model.CommentBean;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.model.VideoDetailBean;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.VideoLinearLayoutManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks for its own bound views and for the activity-level panels in one onClick that
 * switches on the view id; every listener is registered in onCreateView, initEvent or initView.
 */
public class VideoFragment extends Fragment implements View.OnClickListener {
    /**
     * Not final: onCreateView appends a space and myPos, so log lines from several fragments of
     * the same activity can be told apart.
     */
    private String TAG = "VideoFragment";
    /**
     * Overlay view found in onCreateView; its touch listener swallows every touch, so the content
     * under it cannot be touched until it is set to GONE, either at creation when shouldAutoPlay
     * is true or later through onCloseFmBlur.
     */
    private View blur_fm;
    Unbinder unbinder;

    /**
     * True once the adapter's onCloseFmBlur callback has hidden blur_fm; it never goes back to
     * false within this instance.
     */
    public boolean isShouldCloseActivityBlut() {
        return shouldCloseActivityBlut;
    }

    public View getBlur_fm() {
        return blur_fm;
    }

    /**
     * Returns the bound list, which is null before onCreateView binds it and after onDestroyView
     * unbinds it.
     */
    public RecyclerView getRcvVideodetail() {
        return rcvVideodetail;
    }

    /**
     * Null until initView runs, which happens only after the first page of data has arrived.
     */
    public LinearLayoutManager getmLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Last bottom space recorded by controlEtBottom (capped at VideoDetailActivity.etHeight there)
     * or reported raw by the adapter through setLastHeight.
     */
    public int getLastTmpHeight() {
        return lastTmpHeight;
    }

    /**
     * Takes effect only if called before onCreateView: that method reads it to hide blur_fm, and
     * initView passes it to the VideoDetailAdapter constructor.
     */
    public void setShouldAutoPlay(boolean shouldAutoPlay) {
        this.shouldAutoPlay = shouldAutoPlay;
    }

    public VideoDetailAdapter getmVideoDetailAdapter() {
        return mVideoDetailAdapter;
    }

    /**
     * ButterKnife fills these fields in onCreateView and clears them through unbinder in
     * onDestroyView, so they are usable only between those two calls.
     */
    @BindView(R.id.ll_share_videodetail)
    AutoLinearLayout llShareVideodetail;
    @BindView(R.id.rcv_videodetail)
    RecyclerView rcvVideodetail;
    @BindView(R.id.tv_name_videodetail)
    TextView tvNameVideodetail;
    @BindView(R.id.tv_id_videodetail)
    TextView tvIdVideodetail;
    @BindView(R.id.tv_poll_videodetail)
    TextView tvPollVideodetail;
    @BindView(R.id.ll_nameid_videodetail)
    AutoLinearLayout llNameidVideodetail;
    @BindView(R.id.iv_portrait)
    ImageView ivPortrait;
    @BindView(R.id.btn_poll_videodetail)
    Button btnPollVideodetail;
    @BindView(R.id.iv_close_videodetail)
    ImageView ivCloseVideodetail;
    @BindView(R.id.ll_title_videodetail)
    AutoLinearLayout llTitleVideodetail;
    @BindView(R.id.tv_more_dsp)
    TextView tvMoreDsp;
    @BindView(R.id.view_blur_fm)
    View viewBlurFm;


    private FragmentActivity mContext;
    /**
     * Accumulated detail for this show: the info object plus every comment loaded so far. It stays
     * null until the first request completes and is kept across onDestroyView, so a recreated view
     * skips the network call.
     */
    private VideoDetailBean mDatas;
    private VideoDetailAdapter mVideoDetailAdapter;
    /**
     * Latest page from onNext; onCompleted either adopts it as mDatas or appends its comments to
     * mDatas.
     */
    private VideoDetailBean mTempDatas;

    private Dialog voteDialog;
    private NetRequestState loadingDialog;
    /**
     * Derived from a 750 by 1334 reference screen, for example a 1080-pixel-wide screen gives 1080
     * / 750 = 1.44.
     */
    private float mWideScale;
    private float mHeightScale;
    /**
     * Label shown to the video's owner; tv_reedit clicks compare the label text against REEDIT and
     * ACCUSE to choose between the delete and report requests, so the label set in initView must
     * equal one of them.
     */
    private final String REEDIT = "删除";
    private final String ACCUSE = "举报";
    /**
     * Show id read from the "showId" argument and sent as a string with every API call; it stays
     * -1 only when no arguments bundle was given.
     */
    private int showId = -1;

    @BindView(R.id.tv_reedit_videodetail)
    TextView tvReeditVideodetail;
    @BindView(R.id.rl_cancleshare_videodetail)
    AutoRelativeLayout rlCancleshareVideodetail;
    @BindView(R.id.iv_tip_portrait)
    ImageView mIvTipPortrait;
    @BindView(R.id.rl_canclereedit_videodetail)
    AutoRelativeLayout rlCanclereeditVideodetail;
    @BindView(R.id.ll_wxshare_videodetail)
    AutoLinearLayout llWxshareVideodetail;
    @BindView(R.id.ll_wxfshare_videodetail)
    AutoLinearLayout llWxfshareVideodetail;
    @BindView(R.id.ll_reedtit_videodetail)
    AutoLinearLayout llReedtitVideodetail;
    @BindView(R.id.view_share_videodetail)
    View viewShareVideodetail;
    @BindView(R.id.view_more_videodetail)
    View viewMoreVideodetail;
    @BindView(R.id.rl_share_wxbg_fm)
    AutoRelativeLayout rlShareWxbgFm;

    /**
     * Read from the "TO_FROM" argument; the value 10 makes the first load store getStas() in
     * preferences, and the value is also passed to the adapter and into the vote broadcast.
     */
    private int TO_FROM = -1;

    /**
     * These three views belong to the activity's layout and are looked up through getActivity() in
     * onCreateView, so every fragment of that activity shares the same instances.
     */
    EditText et_comment;
    TextView tv_comment_submit;
    AutoLinearLayout llCommentareaVideodetail;

    /**
     * Set by the adapter's comment-click callback after it jumps the list; the next onScrolled
     * clears it and keeps the title bar opaque instead of recomputing the fade from the offset.
     */
    private boolean onCommenScroll = false;
    /**
     * Cleared by banTransparent and set again by allowTransparent; while false, onScrolled leaves
     * the title bar colors untouched.
     */
    private boolean canTransparent = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e("tag22", TAG + " onCreateView");
        View view = inflater.inflate(R.layout.fm_videodetail, container, false);
        // blur_fm and the bound viewBlurFm refer to the same view id; blur_fm is looked up before
        // binding because it is used directly below.
        blur_fm = view.findViewById(R.id.view_blur_fm);
        mContext = getActivity();
        unbinder = ButterKnife.bind(this, view);

        // Returning true consumes every touch event, so the overlay blocks interaction with what
        // lies beneath it.
        blur_fm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Auto-play pages start without the overlay.
        if (shouldAutoPlay) {
            blur_fm.setVisibility(View.GONE);
        }

        ivCloseVideodetail.setOnClickListener(this);
        // Bundle.getInt returns 0 for a missing key, so a bundle without "pos", "showId" or
        // "TO_FROM" sets 0 rather than leaving the field at -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            myPos = bundle.getInt("pos");
            showId = bundle.getInt("showId");
            TO_FROM = bundle.getInt("TO_FROM");

            TAG = TAG + " " + myPos;
        }
        LogUtil.e("tag21", "showid = " + showId);
        // mutate gives this background its own drawable state, so setting alpha 0 here and in the
        // scroll handler does not change other views sharing the same drawable.
        llTitleVideodetail.getBackground().mutate().setAlpha(0);
        // These lookups search the activity's hierarchy, so the activity must have inflated its
        // comment area before this fragment's view is created; findViewById returns null
        // otherwise.
        llCommentareaVideodetail = (AutoLinearLayout) getActivity().findViewById(R.id.ll_commentarea_videodetail);
        et_comment = (EditText) getActivity().findViewById(R.id.et_videodetail);
        tv_comment_submit = (TextView) getActivity().findViewById(R.id.tv_comment_submit_videodetail);
        // Screen size divided by the 750 by 1334 reference, for example a 1920-pixel-tall screen
        // gives 1920 / 1334, about 1.44.
        mWideScale = AppConst.SCREEN_WIDTH / 750f;
        mHeightScale = AppConst.SCREEN_HEIGHT / 1334f;
        // Loads the first ten comments, or rebuilds from the kept data when the view is recreated.
        if (mDatas == null) {
            loadDatas(0, 10);
        } else {
            initView();
            initEvent();
        }


        return view;
    }

    /**
     * Registers listeners for the share and more panels and styles the poll button; it reads
     * mDatas.getInfo(), so it may run only after mDatas has been set.
     */
    private void initEvent() {
        rlCancleshareVideodetail.setOnClickListener(this);
        llWxfshareVideodetail.setOnClickListener(this);
        llWxshareVideodetail.setOnClickListener(this);

        viewMoreVideodetail.setOnClickListener(this);
        viewShareVideodetail.setOnClickListener(this);
        rlCanclereeditVideodetail.setOnClickListener(this);
        tvReeditVideodetail.setOnClickListener(this);
        // Consumes touches on the share background so taps outside the share buttons do not fall
        // through to the list.
        rlShareWxbgFm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // When getIsvo() returns 0 the button is live; any other value goes to setBtnVoted, which
        // also drops the listener. A live button still gets a grey style when getStas() is not 1,
        // and onClick then only shows a toast for that state.
        if (mDatas.getInfo().getIsvo() == 0) {
            btnPollVideodetail.setText("投票");
            btnPollVideodetail.setOnClickListener(this);
            // View.setBackground needs API 16; on older devices the button keeps its layout
            // background and only the text color changes.
            if (Build.VERSION.SDK_INT >= 16) {
                btnPollVideodetail.setBackground(mContext.getResources().getDrawable(mDatas.getInfo().getStas() == 1 ? R.drawable.btn_selecter : R.drawable.baby_show_tpbut_bg3));
            }
            btnPollVideodetail.setTextColor(Color.parseColor(mDatas.getInfo().getStas() == 1 ? "#333333" : "#bdbdbd"));

        } else {
            setBtnVoted();
        }


    }

    /**
     * Removing the listener first means later taps do nothing, so a vote cannot be sent twice from
     * this page.
     */
    private void setBtnVoted() {
        btnPollVideodetail.setOnClickListener(null);
        btnPollVideodetail.setText("已投");
        if (Build.VERSION.SDK_INT >= 16) {
            btnPollVideodetail.setBackground(mContext.getResources().getDrawable(R.drawable.baby_show_tpbut_bg3));
        }
        btnPollVideodetail.setTextColor(Color.parseColor("#bdbdbd"));
    }

    /**
     * Requests count comments starting at offset skip for showId. onNext stores the page in
     * mTempDatas and onCompleted merges it, so the merge runs only after a successful response;
     * for example the first call asks for 0..9 and, with 10 comments loaded, the next asks from
     * skip 10.
     */
    private void loadDatas(int skip, int count) {

        ApiFactory.getVideoDetailApi()
                .getVideoDetail(
                        AppConst.CURRENT_VERSION,
                        Service.auth,
                        skip,
                        count,
                        "" + showId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoDetailBean>() {
                    @Override
                    public void onCompleted() {
                        // Exceptions during the merge and view building are caught here, so a
                        // failure leaves the page as it was instead of crashing the callback.
                        try {
                            if (mTempDatas != null) {
                                // The first response is adopted whole as mDatas; every later
                                // response contributes only its comment list.
                                if (mDatas == null) {
                                    mDatas = mTempDatas;
                                    // When getIsend() returns 1 the poll button is hidden
                                    // entirely.
                                    if(mDatas.getIsend() == 1){
                                        btnPollVideodetail.setVisibility(View.GONE);
                                    }
                                    // A getStas() value other than 1 gets the grey button style
                                    // before initEvent runs.
                                    if (mDatas.getInfo().getStas() != 1) {
                                        if (Build.VERSION.SDK_INT >= 16) {
                                            btnPollVideodetail.setBackground(mContext.getResources().getDrawable(R.drawable.baby_show_tpbut_bg3));
                                        }
                                        btnPollVideodetail.setTextColor(Color.parseColor("#bdbdbd"));
                                    }
                                    LogUtil.e("tag21", "TO_FROM = " + TO_FROM);

                                    //如果是掌忆  则设置服务器数据到sp
                                    if (TO_FROM == 10) {
                                        LogUtil.e("tag21", "has set zhangyi");
                                        LogUtil.e("tag21", "stats = " + mDatas.getInfo().getStas());
                                        SharedPreferencesPkg sharedPreferencesPkg = new SharedPreferencesPkg(mContext, "babyshow");
                                        sharedPreferencesPkg.putInt("stas" + Service.uid, mDatas.getInfo().getStas());
                                    }
                                } else {
                                    // A later page whose comment list is null adds nothing but
                                    // still reaches the adapter update below.
                                    if (mTempDatas.getClist() != null)
                                        mDatas.getClist().addAll(mTempDatas.getClist());
                                }

                            }

                            // mVideoDetailAdapter is null until the first completed load; a view
                            // made again after onDestroyView is rebuilt in onCreateView from the
                            // kept mDatas. initView and initEvent both read mDatas.
                            if (mVideoDetailAdapter == null) {
                                initView();
                                initEvent();
                            } else {
                                // A page with at least one comment calls update(mDatas, true); a
                                // null or empty page calls update(mDatas, false). For example a
                                // page of 10 comments passes true, a page of 0 passes false.
                                // mTempDatas is cleared only in the true branch.
                                if (mTempDatas != null && mTempDatas.getClist() != null && mTempDatas.getClist().size() > 0) {
                                    mTempDatas = null;
                                    mVideoDetailAdapter.update(mDatas, true);
                                    LogUtil.e("tag26", TAG + " hasmore");

                                } else {
                                    mVideoDetailAdapter.update(mDatas, false);
                                    LogUtil.e("tag26", TAG + " not hasmore");
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("tag21", "e = " + e.toString());
                        ToastUtil.showToast("请求失败");
                        try {
                            btnPollVideodetail.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mContext.finish();
                                }
                            }, 600);
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(VideoDetailBean videoDetailBean) {
                        mTempDatas = videoDetailBean;
                        if (videoDetailBean.getInfo() == null) {
                            LogUtil.e("tag21", "info = null");

                        } else {
                            LogUtil.e("tag21", "评论数 = " + videoDetailBean.getInfo().getCcnt());
                            LogUtil.e("tag21", "评论数 = " + mTempDatas.getInfo().getCcnt());
                        }


                    }
                });
    }

    /**
     * Builds the header texts, the scroll listener, the layout manager and the adapter from
     * mDatas; each view instance runs it once, since later loads go through
     * mVideoDetailAdapter.update instead.
     */
    private void initView() {
        Glide.with(BaseApplication.getContext()).load(mDatas.getInfo().getUicn()).into(ivPortrait);
        ivPortrait.setOnClickListener(this);

        String tmp;
        // Values of 10000 or more become whole ten-thousands plus one truncated decimal and the 万
        // suffix: 123456 gives 123456 / 10000 = 12 and 123456 % 10000 / 1000 = 3, so "12.3万"; 9999
        // stays "9999".
        if (mDatas.getInfo().getPcnt() >= 10000) {
            tmp = mDatas.getInfo().getPcnt() / 10000 + "." + mDatas.getInfo().getPcnt() % 10000 / 1000 + "万";
        } else {
            tmp = mDatas.getInfo().getPcnt() + "";
        }
        tvIdVideodetail.setText(tmp + "次播放");
        tvNameVideodetail.setText(mDatas.getInfo().getUnik());
        tvPollVideodetail.setText(mDatas.getInfo().getVcnt() + "票");
        // The owner of the video sees the REEDIT label, everyone else the ACCUSE label; onClick
        // relies on this text.
        if (mDatas.getInfo().getUid() == Service.uid) {
            tvReeditVideodetail.setText(REEDIT);
        } else {
            tvReeditVideodetail.setText(ACCUSE);
        }

        rcvVideodetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loading more happens only when scrolling stops with the adapter's last item
                // visible; the offset is the number of comments already held, so pages stack
                // without overlap. lastVisibleItem is refreshed in onScrolled only for the current
                // page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtil.e("tag26", TAG + " lastVisibleItem = " + lastVisibleItem + " itemcount = " + mLayoutManager.getItemCount());
                    if (lastVisibleItem == mLayoutManager.getItemCount() - 1 && mDatas != null) {
                        LogUtil.e("tag26", TAG + " RefreshData2 " + lastVisibleItem);
                        loadDatas(mDatas.getClist().size(), 10);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Every scroll effect below is limited to the fragment whose myPos matches the
                // activity's current page, because they change views the activity shares.
                if (myPos == VideoDetailActivity.getCurPos()) {
                    // While item 0 is the first visible item and its top is at or above the list
                    // top, controlEtBottom moves the comment bar to follow that item's bottom
                    // edge.
                    if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                        if (mLayoutManager.getChildAt(0).getTop() <= 0) {
                            controlEtBottom();
                        }
                    }

                    //透明
                    if (canTransparent && mLayoutManager.findFirstVisibleItemPosition() == 0) {
                        // The first scroll after a comment-click jump only consumes the flag and
                        // keeps the title bar opaque white.
                        if (onCommenScroll) {
                            onCommenScroll = false;
                            llTitleVideodetail.setBackgroundColor(Color.parseColor("#ffffff"));
                        } else {
                            // offsetY is how many pixels item 0 has scrolled above the list top;
                            // ratio is offsetY / etHeight capped at 1. For example with etHeight
                            // 120 and offsetY 60, ratio 0.5 gives alpha (int)(0.5 * 255) = 127.
                            offsetY = -mLayoutManager.getChildAt(0).getTop();
                            float ratio = offsetY / VideoDetailActivity.etHeight >= 1 ? 1 : offsetY / VideoDetailActivity.etHeight;
                            LogUtil.e("tag24", TAG + "offsetY = " + offsetY);
                            LogUtil.e("tag24", TAG + "ratio = " + ratio);

                            // Skipped when both the previous and current offsets exceed etHeight,
                            // since the title bar is already fully opaque and nothing needs
                            // changing.
                            if (!(lastOffsetY > VideoDetailActivity.etHeight && offsetY > VideoDetailActivity.etHeight)) {
                                // Exactly at the top the bar is fully transparent with white text
                                // and the transparent close icon.
                                if (mLayoutManager.findFirstVisibleItemPosition() == 0 && mLayoutManager.getChildAt(0).getTop() == 0) {
                                    llTitleVideodetail.getBackground().mutate().setAlpha(0);
                                    tvNameVideodetail.setTextColor(Color.parseColor("#ffffff"));
                                    tvIdVideodetail.setTextColor(Color.parseColor("#ffffff"));
                                    tvPollVideodetail.setTextColor(Color.parseColor("#ffffff"));

                                    ivCloseVideodetail.setImageResource(R.mipmap.close_video_title_transparent);
                                } else {
                                    int alpha = (int) (ratio * 255);
                                    LogUtil.e("tag25", "alpha = " + alpha);
                                    llTitleVideodetail.getBackground().mutate().setAlpha(alpha);
                                    // Text and close icon switch to the dark style once the list
                                    // has scrolled more than 40 pixels; below that only the alpha
                                    // changes.
                                    if (offsetY > 40) {
                                        tvNameVideodetail.setTextColor(Color.parseColor("#333333"));
                                        tvIdVideodetail.setTextColor(Color.parseColor("#333333"));
                                        tvPollVideodetail.setTextColor(Color.parseColor("#333333"));
                                        // Context.getDrawable(int) exists from API 21; older
                                        // devices use Resources.getDrawable.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            ivCloseVideodetail.setImageDrawable(mContext.getDrawable(R.drawable.close_video_title_selecter));
                                        } else {
                                            ivCloseVideodetail.setImageDrawable(getResources().getDrawable(R.drawable.close_video_title_selecter));
                                        }

                                    }
                                }
                            }
                            // Kept for the next scroll so the fully-opaque case above can be
                            // detected.
                            lastOffsetY = offsetY;
                        }
                    }
                    //播放器
                    if (mLayoutManager.findFirstVisibleItemPosition() == 0 && mLayoutManager.getChildAt(0).getBottom() >= 0) {
                        if (mVideoDetailAdapter != null && mVideoDetailAdapter.getPlayer() != null && hasPause) {
                            LogUtil.e("tag23", TAG + " continuePlay");
                            mVideoDetailAdapter.continuePlay();
                            hasPause = false;
                        }
                    } else {
                        if (mVideoDetailAdapter != null) {
                            mVideoDetailAdapter.pausePlay();
                            LogUtil.e("tag23", TAG + " pausePlay");
                            hasPause = true;
                        }
                    }

                    // Read by onScrollStateChanged when scrolling stops to decide whether to load
                    // the next page.
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    LogUtil.e("tag24", TAG + " lastVisibleItem = " + lastVisibleItem);
                    super.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        // The layout manager is created before the adapter because the adapter constructor
        // receives it.
        mLayoutManager = new VideoLinearLayoutManager(mContext);
        rcvVideodetail.setLayoutManager(mLayoutManager);
        // The adapter gets the same mDatas object, so comments appended or inserted into
        // mDatas.getClist() here are what it shows after update or notify calls; it also receives
        // fragment views for the panels it shows.
        mVideoDetailAdapter = new VideoDetailAdapter(
                mDatas, mContext, shouldAutoPlay, llReedtitVideodetail, tvMoreDsp,
                llShareVideodetail, tv_comment_submit, showId, myPos, mDatas.getInfo().getUrl(), mLayoutManager, TO_FROM);

        mVideoDetailAdapter.setOnCommentClickListener(new VideoDetailAdapter.onCommentClickListener() {
            @Override
            public void onClick() {

                // Opens commenting: stores the negated current bottom margin in
                // VideoDetailActivity.lastBottomMargin_fm, resets the margin to zero so the whole
                // comment bar shows, toggles the soft keyboard and jumps the list. For example a
                // margin of -80 stores 80.
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llCommentareaVideodetail.getLayoutParams();
                VideoDetailActivity.lastBottomMargin_fm = -params.bottomMargin;
                LogUtil.e("etbottom", "bottomMargin = " + params.bottomMargin);
                params.setMargins(0, 0, 0, 0);
                llCommentareaVideodetail.setLayoutParams(params);

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                // Scrolls the item at position 2, the latest-comments header, to just under the
                // title bar. Comments occupy adapter positions from 3 on.
                mLayoutManager.scrollToPositionWithOffset(2, llTitleVideodetail.getHeight());
                // Tells the next onScrolled call, triggered by the jump below, not to recompute
                // the fade.
                onCommenScroll = true;
                llTitleVideodetail.setBackgroundColor(Color.parseColor("#ffffffff"));
                tvNameVideodetail.setTextColor(Color.parseColor("#333333"));
                tvIdVideodetail.setTextColor(Color.parseColor("#333333"));
                tvPollVideodetail.setTextColor(Color.parseColor("#333333"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivCloseVideodetail.setImageDrawable(mContext.getDrawable(R.drawable.close_video_title_selecter));
                } else {
                    ivCloseVideodetail.setImageDrawable(getResources().getDrawable(R.drawable.close_video_title_selecter));
                }
                mLayoutManager.findViewByPosition(lastVisibleItemPosition).getBottom();
            }

            @Override
            public void onComment(int preId, String comment) {
                commentNet(preId, comment);
            }

            @Override
            public void setLastHeight(int height) {
                lastTmpHeight = height;

                if (myPos == VideoDetailActivity.getCurPos()) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llCommentareaVideodetail.getLayoutParams();
                    params.setMargins(0, 0, 0, lastTmpHeight - VideoDetailActivity.etHeight);
                    llCommentareaVideodetail.setLayoutParams(params);
                }
            }

            @Override
            public void loadMore(int skip) {
                loadDatas(skip, 10);
            }

            @Override
            public void banTransparent() {
                llTitleVideodetail.setBackgroundColor(Color.parseColor("#ffffffff"));
                tvNameVideodetail.setTextColor(Color.parseColor("#333333"));
                tvIdVideodetail.setTextColor(Color.parseColor("#333333"));
                tvPollVideodetail.setTextColor(Color.parseColor("#333333"));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivCloseVideodetail.setImageDrawable(mContext.getDrawable(R.drawable.close_video_title_selecter));
                } else {
                    ivCloseVideodetail.setImageDrawable(getResources().getDrawable(R.drawable.close_video_title_selecter));
                }
                canTransparent = false;
            }

            @Override
            public void onCloseFmBlur() {
                blur_fm.setVisibility(View.GONE);
                shouldCloseActivityBlut = true;
            }

            @Override
            public void onForceYindao(boolean canShowOperateAbove) {

            }

            @Override
            public void onWxShare() {
                wxShare();
            }

            @Override
            public void onWxfShare() {
                wxfShare();
            }

            @Override
            public void allowTransparent() {
                try {
                    llTitleVideodetail.getBackground().mutate().setAlpha(0);
                    tvNameVideodetail.setTextColor(Color.parseColor("#ffffff"));
                    tvIdVideodetail.setTextColor(Color.parseColor("#ffffff"));
                    tvPollVideodetail.setTextColor(Color.parseColor("#ffffff"));
                    ivCloseVideodetail.setImageResource(R.mipmap.close_video_title_transparent);
                    canTransparent = true;
                } catch (Exception e) {

                }

            }

            @Override
            public void hidePortraitYindao() {
                if (mIvTipPortrait != null && mIvTipPortrait.getVisibility() == View.VISIBLE)
                    mIvTipPortrait.setVisibility(View.GONE);
            }

            @Override
            public void showPortraitYindao() {
                if (mIvTipPortrait != null && SharePreferencesUtil.getPortraitYindao() == 0 && mDatas.getInfo().getUid() != Service.uid) {
                    SharePreferencesUtil.setPortraitYindao(1);
                    mIvTipPortrait.setVisibility(View.VISIBLE);
                }
            }
        });
        // Attached last, after the listener and layout manager, so the first layout already has
        // every callback in place.
        rcvVideodetail.setAdapter(mVideoDetailAdapter);
    }

    /**
     * Left-pads with zeros to six digits: 42 gives "000042", 12345 gives "012345"; values above
     * 99999 are returned unchanged.
     */
    private String fillZero(int uid) {
        String tmp;
        if (uid > 99999) {
            tmp = uid + "";
        } else if (uid > 9999) {
            tmp = "0" + uid;
        } else if (uid > 999) {
            tmp = "00" + uid;
        } else if (uid > 99) {
            tmp = "000" + uid;
        } else if (uid > 9) {
            tmp = "0000" + uid;
        } else {
            tmp = "00000" + uid;
        }
        return tmp;
    }

    /**
     * Positions the comment bar from the space left below item 0: tmpHeight = SCREEN_HEIGHT minus
     * that item's bottom, capped at etHeight, and the bottom margin becomes tmpHeight - etHeight.
     * For example screen 1920, bottom 1850, etHeight 120 gives 70 and a margin of -50, moving the
     * bar 50 pixels down; once the space reaches 120 the margin is 0. Callers ensure child 0 is
     * item 0.
     */
    private void controlEtBottom() {
        tmpHeight = AppConst.SCREEN_HEIGHT - mLayoutManager.getChildAt(0).getBottom();
        // Skipped when both the new and the previous space exceed etHeight, because the bar is
        // already at margin 0.
        if (!(tmpHeight > VideoDetailActivity.etHeight && lastTmpHeight > VideoDetailActivity.etHeight)) {

            if (tmpHeight > VideoDetailActivity.etHeight) {
                tmpHeight = VideoDetailActivity.etHeight;
            }
            // Recorded for every fragment, but only the current page changes the shared comment
            // bar's margin.
            lastTmpHeight = tmpHeight;
            LogUtil.e("etbottom", TAG + " lastTmpHeight = " + lastTmpHeight);
            if (myPos == VideoDetailActivity.getCurPos()) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llCommentareaVideodetail.getLayoutParams();
                params.setMargins(0, 0, 0, tmpHeight - VideoDetailActivity.etHeight);
                llCommentareaVideodetail.setLayoutParams(params);
                LogUtil.e("etbottom", TAG + " onScrolled height = " + (tmpHeight - VideoDetailActivity.etHeight));
            }
        }
    }

    /**
     * Forwards to the adapter; does nothing before the first load or after onDestroyView cleared
     * the adapter.
     */
    public void setCommentClick() {
        if (mVideoDetailAdapter != null) {
            mVideoDetailAdapter.setCommentClick();
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.e("tag20", "onClick");
        switch (v.getId()) {
            case R.id.iv_close_videodetail:
                // Closing finishes the whole host activity, not just this fragment.
                getActivity().finish();

                break;
            case R.id.btn_poll_videodetail:

                // Only a getStas() value of 1 sends a vote; values 0, 2 and 3 each show their own
                // toast, and any other value does nothing.
                if (mDatas.getInfo().getStas() == 1) {
                    ApiFactory.getVideoDetailApi()
                            .getVideoVote(
                                    AppConst.CURRENT_VERSION,
                                    Service.auth,
                                    showId + ""
                            )
                            .subscribeOn(Schedulers.io())

                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onCompleted() {
                                    try {
                                        // onCompleted runs after onNext has updated the page; the
                                        // dialog shows only on the first vote ever, guarded by the
                                        // stored flag, and later votes show a toast.
                                        if (SharePreferencesUtil.getVoteYindao() == 0) {
                                            SharePreferencesUtil.setVoteYindao(1);
                                            voteDialog = new Dialog(mContext, R.style.comm_dialog);
                                            voteDialog.setContentView(R.layout.baby_show_tp_dialog);
                                            voteDialog.setCanceledOnTouchOutside(false);
                                            //确认按钮关闭对话框
                                            voteDialog.findViewById(R.id.baby_show_dialog_ok).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if (voteDialog.isShowing())
                                                        voteDialog.dismiss();
                                                }
                                            });
                                            if (!voteDialog.isShowing()) {

                                                voteDialog.show();
                                            }
                                        } else {
                                            ToastUtil.showToast("投票成功");
                                        }


                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.showToast("投票失败，请检查网络或重新投票");
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    try {
                                        // Reads cnt and tm from the JSON reply, shows the new
                                        // total, locks the button, broadcasts the result and
                                        // inserts a local comment for the vote.
                                        String response = responseBody.string();
                                        JSONTokener jsonTokener = new JSONTokener(response);
                                        JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                                        int cnt = Utils.jsTryInt("cnt", jsObj);
                                        int tm = Utils.jsTryInt("tm", jsObj);
                                        tvPollVideodetail.setText(cnt + "票");
                                        LogUtil.e("tag21", TAG + " 票数 = " + cnt);
                                        LogUtil.e("tag21", TAG + " showid = " + showId);
                                        setBtnVoted();

                                        //通知recy当前投票数
                                        Intent intent = new Intent();
                                        // Local broadcast with action BABYSHOWPOS carrying this
                                        // page's myPos, the count and TO_FROM, so a listener
                                        // elsewhere in the app can update its own copy.
                                        intent.setAction("BABYSHOWPOS");
                                        intent.putExtra("BABYSHOWPOS", myPos);
                                        // Clamped to 0 only for the broadcast; the label above
                                        // already shows cnt as received.
                                        if (cnt < 0) {
                                            cnt = 0;
                                        }
                                        intent.putExtra("count", cnt);
                                        intent.putExtra("to_from", TO_FROM);
                                        LocalBroadcast.getLocalBroadcast(mContext).sendBroadcast(intent);

                                        // A comment built from the current user's Service and
                                        // Space data with the server's tm, so it appears without
                                        // reloading.
                                        ClistBean clistBean = new ClistBean();
                                        clistBean.setComt("投你一票,宝宝好棒");
                                        clistBean.setUid((int) Service.uid);
                                        clistBean.setUnik(Service.nickname);
                                        clistBean.setTm(tm);
                                        clistBean.setUicn(Space.getSettingInfo().getIconUrl());
                                        mDatas.getInfo().setCcnt(mDatas.getInfo().getCcnt() + 1);

                                        // Comment index 0 sits at adapter position 3, so the
                                        // insert is announced there and positions from 4 on are
                                        // rebound; for example with 5 comments after the insert
                                        // the range is 4 with count 5.
                                        mDatas.getClist().add(0, clistBean);
                                        mVideoDetailAdapter.notifyItemInserted(3);
                                        mVideoDetailAdapter.notifyItemRangeChanged(4, mDatas.getClist().size());
                                        mVideoDetailAdapter.refreshCommentCount();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                } else if (mDatas.getInfo().getStas() == 0) {
                    ToastUtil.showToast("视频正在审核中");
                } else if (mDatas.getInfo().getStas() == 2) {
                    ToastUtil.showToast("视频审核未通过，您可以更换视频重新上传");
                } else if (mDatas.getInfo().getStas() == 3) {
                    ToastUtil.showToast("视频被举报下线，您可以更换视频重新上传");
                }

                break;
            case R.id.iv_portrait:
                // Opens the author's profile, passing the uid as a long "huid" extra with the icon
                // URL and name.
                Intent intent = new Intent(mContext, PersonalMessageActivity.class);
                intent.putExtra("huid", (long) mDatas.getInfo().getUid());
                intent.putExtra("imgUrl", mDatas.getInfo().getUicn());
                intent.putExtra("name", mDatas.getInfo().getUnik());

                // The shared static player is stopped, released and set to null before leaving, so
                // hasPlayer reports false until a new player exists.
                if (VideoDetailAdapter.player != null) {
                    VideoDetailAdapter.player.stop();
                    VideoDetailAdapter.player.release();
                    VideoDetailAdapter.player = null;
                }
                if (mIvTipPortrait != null)
                    mIvTipPortrait.setVisibility(View.GONE);
                mContext.startActivity(intent);
                break;
            case R.id.view_more_videodetail:
            case R.id.rl_canclereedit_videodetail:
                // Hides the more panel and shows the activity's comment area again.
                llReedtitVideodetail.setVisibility(View.GONE);
                mContext.findViewById(R.id.ll_commentarea_videodetail).setVisibility(View.VISIBLE);

                break;
            case R.id.tv_reedit_videodetail:
                // The label text set in initView decides whether this tap deletes the video or
                // reports it.
                if (REEDIT.equals(tvReeditVideodetail.getText().toString())) {
                    ApiFactory.getVideoDetailApi()
                            .getVideoDel(
                                    AppConst.CURRENT_VERSION,
                                    Service.auth,
                                    showId + ""
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onCompleted() {
                                    ToastUtil.showToast("视频删除成功");
                                    // After deletion, an EventBus MessageEvent with myPos and a
                                    // BABY_SHOW_DELETE local broadcast with the show id tell the
                                    // rest of the app, and the host activity finishes.
                                    EventBus.getDefault().post(new MessageEvent("deletePerItem", myPos));
                                    Intent intent = new Intent("BABY_SHOW_DELETE");
                                    intent.putExtra("babyshowId", mDatas.getInfo().getShowId());
                                    LocalBroadcast.getLocalBroadcast(mContext).sendBroadcast(intent);
                                    mContext.finish();
                                    mContext.finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.showToast("网络不给力!");
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {

                                }
                            });
                } else if (ACCUSE.equals(tvReeditVideodetail.getText().toString())) {
                    ApiFactory.getVideoDetailApi()
                            .getVideoWarn(
                                    AppConst.CURRENT_VERSION,
                                    Service.auth,
                                    showId + ""
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onCompleted() {
                                    try {
                                        ToastUtil.showToast("举报成功，我们会尽快进行审查");
                                        llReedtitVideodetail.setVisibility(View.GONE);
                                        mContext.findViewById(R.id.ll_commentarea_videodetail).setVisibility(View.VISIBLE);
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.showToast("举报失败，请检查网络或者重试");
                                    try {
                                        llReedtitVideodetail.setVisibility(View.GONE);
                                        mContext.findViewById(R.id.ll_commentarea_videodetail).setVisibility(View.VISIBLE);
                                    } catch (Throwable e1) {

                                    }
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {

                                }
                            });
                }
                // The panel is hidden at once for both actions, before any reply arrives.
                llReedtitVideodetail.setVisibility(View.GONE);

                break;
            case R.id.ll_wxfshare_videodetail:
                wxfShare();

                break;
            case R.id.ll_wxshare_videodetail:
                wxShare();

                break;
            case R.id.rl_cancleshare_videodetail:
            case R.id.view_share_videodetail:
                // Closing the share panel brings the activity's comment area back.
                llShareVideodetail.setVisibility(View.GONE);
                mContext.findViewById(R.id.ll_commentarea_videodetail).setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Pauses playback, shows the progress dialog and asks the server for a share URL; when rc is
     * 0, the cover image at getUrl() plus ".jpg" is loaded as a bitmap and Utils.weChatShareVideo
     * is called with scene 1 once it is ready. The install check comes first, so nothing is paused
     * when it fails.
     */
    private void wxfShare() {
        if (Utils.isWeixinInstalled(mContext)) {
            mVideoDetailAdapter.pausePlay();
            showProcee();
            ApiFactory.getVideoDetailApi()
                    .getVideoShareUrl(
                            AppConst.CURRENT_VERSION,
                            Service.auth,
                            showId + ""
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                            try {
                                // onCompleted hides the progress dialog and the share panel; the
                                // image load above may finish after this, and the share call waits
                                // for it.
                                dismissProcess();
                                llShareVideodetail.setVisibility(View.GONE);
                                mContext.findViewById(R.id.ll_commentarea_videodetail).setVisibility(View.VISIBLE);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String response = responseBody.string();
                                JSONTokener jsonTokener = new JSONTokener(response);
                                JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                                String url = Utils.jsTryStr("url", jsObj);
                                int rc = Utils.jsTryInt("rc", jsObj);
                                int shareCount = Utils.jsTryInt("cnt", jsObj);
                                // The returned count is stored before rc is checked, so it changes
                                // even when the share is refused.
                                mDatas.getInfo().setScnt(shareCount);
                                LogUtil.e("tag26", TAG + " url = " + url);
                                //0  微信弹出分享    1   分享到朋友圈
                                if (rc == 0 && mVideoDetailAdapter != null) {
                                    Glide.with(BaseApplication.getContext())
                                            .load(mDatas.getInfo().getUrl() + ".jpg")
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    Utils.weChatShareVideo(mContext, 1, url, mDatas.getInfo().getUnik() + "的这个视频好棒，快来围观！", "", resource);
                                                }
                                            });

                                    // Shows the stored count while the cover image is still
                                    // loading.
                                    if (mVideoDetailAdapter != null)
                                        mVideoDetailAdapter.refreshShareCount();

                                } else {
                                    ToastUtil.showToast("分享失败，请重试");
                                }


                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtil.showToast("分享失败，请重试");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showToast("分享失败，请重试");
                            }

                        }
                    });
        } else {
            ToastUtil.showToast("请先安装微信!");

        }
    }

    /**
     * Same flow as wxfShare but with scene 0, a fixed description, a refusal toast when the
     * reply's stas is 0, and an onError that hides the dialog and the panel.
     */
    private void wxShare() {
        if (Utils.isWeixinInstalled(mContext)) {
            mVideoDetailAdapter.pausePlay();
            showProcee();

            ApiFactory.getVideoDetailApi()
                    .getVideoShareUrl(
                            AppConst.CURRENT_VERSION,
                            Service.auth,
                            showId + ""
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                            try {
                                dismissProcess();
                                llShareVideodetail.setVisibility(View.GONE);
                                mContext.findViewById(R.id.ll_commentarea_videodetail).setVisibility(View.VISIBLE);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                dismissProcess();
                                llShareVideodetail.setVisibility(View.GONE);
                                mContext.findViewById(R.id.ll_commentarea_videodetail).setVisibility(View.VISIBLE);
                            } catch (Exception e1) {

                            }
                            ToastUtil.showToast("分享失败，请检查网络重试");
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String response = responseBody.string();
                                JSONTokener jsonTokener = new JSONTokener(response);
                                JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                                String url = Utils.jsTryStr("url", jsObj);
                                int rc = Utils.jsTryInt("rc", jsObj);
                                int shareCount = Utils.jsTryInt("cnt", jsObj);
                                int stas = Utils.jsTryInt("stas", jsObj);
                                mDatas.getInfo().setScnt(shareCount);
                                LogUtil.e("tag26", TAG + " url = " + url);
                                LogUtil.e("tag26", TAG + " rc = " + rc);
                                //0  微信弹出分享    1   分享到朋友圈
                                if (rc == 0 && mVideoDetailAdapter != null) {
                                    // With rc 0 but stas 0 nothing is shared and only a toast
                                    // appears; the share count was still stored above.
                                    if (stas == 0) {
                                        ToastUtil.showToast("视频被下线，无法分享");
                                    } else {
                                        String title = mDatas.getInfo().getUnik() + "的这个视频好棒，快来围观！";
                                        String descript = "有趣的宝宝视频,都在云朵树!";

                                        final String finalTitle = title;
                                        final String finalDescript = descript;
                                        LogUtil.e("tag26", TAG + " mDatas.getInfo().getUrl() = " + mDatas.getInfo().getUrl());
                                        Glide.with(BaseApplication.getContext())
                                                .load(mDatas.getInfo().getUrl() + ".jpg")
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        // Runs when Glide delivers the bitmap; if the image
                                                        // never loads, no share call is made.
                                                        Utils.weChatShareVideo(mContext, 0, url, finalTitle, finalDescript, resource);

                                                    }
                                                });

                                        if (mVideoDetailAdapter != null)
                                            mVideoDetailAdapter.refreshShareCount();
                                    }
                                } else {
                                    ToastUtil.showToast("分享失败，请重试");
                                }


                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtil.showToast("分享失败，请重试");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showToast("分享失败，请重试");
                            }

                        }
                    });

        } else {
            ToastUtil.showToast("请先安装微信!");
        }
    }

    /**
     * Unclamped space below item 0, written by controlEtBottom and capped there at etHeight before
     * use.
     */
    private int tmpHeight = 0;
    public int lastTmpHeight = 0;
    private boolean shouldCloseActivityBlut = false;
    private boolean shouldAutoPlay = false;
    /**
     * True only after the scroll listener paused playback; it keeps that listener from resuming
     * playback it did not pause.
     */
    private boolean hasPause = false;
    private VideoLinearLayoutManager mLayoutManager;
    /**
     * Pixels scrolled past the top of item 0, read from the first child's top in onScrolled.
     */
    private float offsetY = 0;
    private float lastOffsetY = 0;
    /**
     * Last visible adapter position at the most recent current-page scroll; 0 until the first
     * scroll.
     */
    private int lastVisibleItem = 0;
    /**
     * Page index from the "pos" argument, compared with VideoDetailActivity.getCurPos() to decide
     * whether this fragment is the visible page.
     */
    private int myPos = -1;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mVideoDetailAdapter != null) {
            mVideoDetailAdapter.release();
            mVideoDetailAdapter = null;
        }
        unbinder.unbind();
    }

    /**
     * Releases the adapter but keeps the reference, unlike onDestroyView.
     */
    public void release() {
        if (mVideoDetailAdapter != null) {
            mVideoDetailAdapter.release();
        }
    }

    public void pausePlay() {
        if (mVideoDetailAdapter != null) {
            mVideoDetailAdapter.pausePlay();
        }
    }

    public void continuePlay() {
        if (mVideoDetailAdapter != null) {
            mVideoDetailAdapter.continuePlay();
        }
    }

    /**
     * With an adapter it asks that adapter's getPlayer(); without one it falls back to the static
     * VideoDetailAdapter.player.
     */
    public boolean hasPlayer() {

        boolean hasPlayer;
        if (mVideoDetailAdapter != null) {
            if (mVideoDetailAdapter.getPlayer() != null) {
                hasPlayer = true;
            } else {
                hasPlayer = false;
            }
        } else {
            if (VideoDetailAdapter.player != null) {
                hasPlayer = true;
            } else {
                hasPlayer = false;
            }
        }
        return hasPlayer;
    }

    /**
     * Hides the keyboard and clears the input before the request goes out; preId and showId travel
     * as strings, and a successful reply is inserted at the top like a vote comment.
     */
    private void commentNet(int preId, String comment) {
        hideKeyboard();
        et_comment.setText("");

        ApiFactory.getVideoDetailApi()
                .getVideoComment(AppConst.CURRENT_VERSION, Service.auth, showId + "", preId + "", comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentBean>() {
                    @Override
                    public void onCompleted() {
                        // Focus leaves the input only once the request has completed.
                        et_comment.clearFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("tag24", e.toString());
                        ToastUtil.showToast("评论失败，请检查网络，或者重试");
                    }

                    @Override
                    public void onNext(CommentBean commentBean) {
                        try {
                            // The counter rises by one with the insert, so refreshCommentCount
                            // shows the new total; comment index 0 maps to adapter position 3 as
                            // in the vote handler.
                            mDatas.getInfo().setCcnt(mDatas.getInfo().getCcnt() + 1);
                            LogUtil.e("tag26", "刷新 " + myPos + " mDatas.getInfo().getCcnt() = " + mDatas.getInfo().getCcnt());
                            mDatas.getClist().add(0, commentBean.getComt());
                            LogUtil.e("tag24", "commeng = " + commentBean.getComt().getComt());
                            mVideoDetailAdapter.notifyItemInserted(3);
                            mVideoDetailAdapter.notifyItemRangeChanged(4, mDatas.getClist().size());
                            mVideoDetailAdapter.refreshCommentCount();
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Hides the keyboard using the shared comment field's window, so no view needs to hold focus.
     */
    private void hideKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }

    /**
     * Creates one NetRequestState on first use and reuses it; it is shown only when not already
     * showing, so repeated calls do not stack dialogs.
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
     * Safe to call when the dialog was never created or is already hidden; both cases do nothing.
     */
    protected void dismissProcess() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
