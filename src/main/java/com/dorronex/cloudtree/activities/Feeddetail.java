/*
 * Shows one feed item in detail: a RecyclerView backed by FeeddetailAdapter, a comment bar, and
 * like and share buttons. The feed comes from the shared Feed.detailViewFeed weak reference. When
 * extra_current_type is 1 the caller is expected to have set it already; otherwise it is looked up
 * by feedId in Feed.getFeedList() or fetched with Feed.detail. User actions call Feed or Share
 * methods, and their results come back as local broadcasts handled by broadcastReceiver, which
 * updates detailFeed and refreshes the adapter. prepareViews must run before initDefaultData
 * because the latter writes into the views it finds.
 */
package com.dorronex.cloudtree.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.user_center.ModificationBabyInfo;
import com.dorronex.cloudtree.activities.videoPlayer.VideoPlayer;
import com.dorronex.cloudtree.adapter.FeeddetailAdapter;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.SpaceEnterEntity;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Share;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.PopwinUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.BackEditText;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity that also acts as the click listener for its own buttons and for the share panel, so
 * every click is routed through onClick.
 */
public class Feeddetail extends BaseActivity implements View.OnClickListener {

    private RecyclerView rcv_feeddetail;
    private TextView tv_submit;
    private RelativeLayout rl_option_container;
    private View view_zan;
    private View view_share;
    private TextView tv_zan_num;
    private BackEditText et_comment;
    private FeeddetailAdapter detailAdapter;
    /**
     * Application singleton captured when the activity is constructed.
     */
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Strong reference taken from Feed.detailViewFeed in initDefaultData; the like, comment, share
     * and delete handlers all read from it.
     */
    private FeedListEntity detailFeed = null;
    private View view_shareoption;
    private RelativeLayout rl_share_panel;
    private RelativeLayout rl_friend;
    private RelativeLayout rl_friendregion;
    private View view_friend;
    private View view_friendregion;
    private TextView tv_friend;
    private TextView tv_friendregion;
    private LinearLayout ll_publish_comment;
    /**
     * Keyboard height from the first layout pass where the keyboard was visible; stays 0 until
     * then, which tells the focus listener whether the keyboard has been measured yet.
     */
    private int lastInputHeight = 0;
    private ProgressDialog proDialog;//加载进度条
    private Dialog dateDialog;
    private AutoRelativeLayout layout_title;
    private View view_back;
    private TextView tv_title_text;
    private View view_more;
    /**
     * Kept in a field so the listener can remove itself once the keyboard height is known.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    /**
     * When true, like taps toggle the matching entity in the shared feed list instead of
     * detailFeed, and comment refreshes need a matching fromfootprint flag in the broadcast.
     */
    private boolean fromfootprint = false;
    /**
     * Share panel layout, inflated on first use by initShareoption.
     */
    private ViewStub vs_shareoption;
    /**
     * 1 means the caller prepared Feed.detailViewFeed and the title comes from the current space
     * settings; any other value means the feed is found by feedId.
     */
    private int currentType = 1;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set only when the feed had to be fetched from the server; together with currentType != 1 it
     * lets the receiver apply like and comment results to detailFeed itself.
     */
    private boolean isRequestApi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_feeddetail);
        // A missing extra falls back to 1, the caller-prepared path.
        currentType = getIntent().getIntExtra("extra_current_type", 1);
        prepareViews();
        if (currentType == 1) {
            initDefaultData();
            SettinginfoEntity settinginfo = Space.getSettingInfo();
            String strSpaceName = (settinginfo == null ? "" : settinginfo.getName());
            tv_title_text.setText((TextUtils.isEmpty(strSpaceName) ? "" : strSpaceName));
        } else {
            // The more button is hidden here, and initDefaultData only shows it again on the type
            // 1 path.
            view_more.setVisibility(View.GONE);
            initFeeddetail();
        }
        // Receivers are registered after the views exist because every handler writes to them.
        setupBroadcast();
    }

    private void setupBroadcast() {

        // Each action in this array has a matching branch in broadcastReceiver.onReceive.
        LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{
                        "RECEIVE_COMMENT_RESULT",
                        "RECEIVE_LIKE_RESULT",
                        "RECEIVE_CLIKE_RESULT",
                        "BROADCAST_REFRESH_FEEDDETAIL",
                        "BROADCAST_RELOAD_FEEDDETAIL",
                        "RECEIVE_FEED_APPLYAPP_RESULT",
                        "RECEIVE_FEEDDELETE_RESULT",
                        "RECEIVE_FEEDDETAIL_UI_UPDATE",
                        "NET_CONNECT_FAIL"},
                broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setupBroadcast so the receiver does not outlive the activity.
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
        detailFeed = null;
    }

    private void initFeeddetail() {
        // A missing feedId reads as 0.
        long feedId = getIntent().getLongExtra("feedId", 0);
        ArrayList<FeedListEntity> feedList = Feed.getFeedList();
        // The local feed list is searched first, and a network request is made only when no entry
        // has the same feedId.
        if (feedList != null && feedList.size() > 0) {
            FeedListEntity findFeed = null;
            for (FeedListEntity feed : feedList) {
                if (feed.getFeedId() == feedId) {
                    findFeed = feed;
                    break;
                }
            }
            if (findFeed != null) {
                // initDefaultData reads the feed only through this reference, so it must be set
                // before the call.
                Feed.detailViewFeed = new WeakReference<>(findFeed);
                initDefaultData();
                return;
            }
        }
        // Marks this screen as showing a server-fetched feed so the receiver updates it directly.
        isRequestApi = true;
        Feed.detail(this, feedId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure only a toast is shown; the screen stays open with no list built.
                ToastUtil.showToast("网络不给力");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be read only once, so it is stored as a string before parsing.
                    String response = responseBody.string();
                    Log.d("tag21", response);
                    JSONTokener jsonTokener = new JSONTokener(response);
                    try {
                        JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                        FeedListEntity feedListEntity = Feed.resolveSingleFeed(jsObj);
                        // The parsed feed replaces the shared reference before initDefaultData
                        // reads it.
                        Feed.detailViewFeed = new WeakReference<>(feedListEntity);
                        initDefaultData();
                        ArrayList<SpaceListEntity> spaceList = Space.getSpaceList();
                        // The title uses the name of the first space whose id matches the feed's
                        // spaceId; if none matches, the title is left unchanged.
                        for (SpaceListEntity sle : spaceList) {
                            if (sle.getSpaceId() == feedListEntity.getSpaceId()) {
                                String strSpaceName = (sle == null ? "" : sle.getName());
                                tv_title_text.setText(TextUtils.isEmpty(strSpaceName) ? "" : strSpaceName);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initDefaultData() {
        // Clears any reply target left from an earlier screen, so a new comment starts out as a
        // plain comment.
        Service.mCommentEntity = null;
        if (Feed.detailViewFeed == null) {
            // Without a feed reference there is nothing to show, so the screen closes.
            finish();
        } else {
            detailFeed = Feed.detailViewFeed.get();
            // Any exception in this block, including one from a null detailFeed, is swallowed and
            // leaves the list unbuilt.
            try {
                SettinginfoEntity si = Space.getSettingInfo();
                // Delete rights are granted to space admins (isAdmin 1) or to the feed's author;
                // for example, a non-admin whose uid equals the authorId still sees the more
                // button.
                boolean containsDel = (si != null && si.getIsAdmin() == 1) || detailFeed.getAuthorId() == Service.uid;
                if (currentType == 1) {
                    // On other types the more button was already hidden in onCreate and stays
                    // hidden.
                    view_more.setVisibility((containsDel == true ? View.VISIBLE : View.GONE));
                }
                // A like count of 0 shows an empty label; a count of 3 shows "3".
                tv_zan_num.setText((detailFeed.getLikeCount() == 0 ? "" : (detailFeed.getLikeCount() + "")));
                LogUtil.d("TREE_BASE", "detailFeed.getIslike()--->" + detailFeed.getIslike());
                // The like button's background reflects whether the current user has liked the
                // feed.
                view_zan.setBackgroundResource((detailFeed.getIslike() == 1 ? R.drawable.debug_bg25 : R.drawable.debug_bg24));
                setupDetailList();
            } catch (Exception e) {

            }
        }
    }

    private void prepareViews() {
        // Read before any click can happen, since onClick and the receiver branch on it.
        fromfootprint = getIntent().getBooleanExtra("fromfootprint", false);
        layout_title = (AutoRelativeLayout) findViewById(R.id.layout_title);
        AutoUtils.autoSize(layout_title);

        view_back = findViewById(R.id.view_back);
        view_back.setOnClickListener(this);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        view_more = findViewById(R.id.view_more);
        view_more.setOnClickListener(this);
        rcv_feeddetail = (RecyclerView) findViewById(R.id.rcv_feeddetail);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // Text size is given in raw pixels, scaled from Utils.px().
        tv_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 9.0f);
        et_comment = (BackEditText) findViewById(R.id.et_comment);
        et_comment.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 9.0f);
        tv_submit.setOnClickListener(this);
        rl_option_container = (RelativeLayout) findViewById(R.id.rl_option_container);
        view_zan = findViewById(R.id.view_zan);
        Utils.scalParamFix(view_zan, 49);
        view_share = findViewById(R.id.view_share);
        Utils.scalParamFix(view_share, 53);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        Utils.scalParamFix(tv_zan_num, 2);
        view_zan.setOnClickListener(this);
        view_share.setOnClickListener(this);
        // Used by hideKeyboard; assigned here before any listener that calls it can fire.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Pressing back while typing hides the keyboard through hideKeyboard, which also moves
        // focus off the field.
        et_comment.setBackListener(new BackEditText.BackListener() {
            @Override
            public void back(TextView editText) {
                hideKeyboard();
            }
        });
        vs_shareoption = (ViewStub) findViewById(R.id.vs_shareoption);

        ll_publish_comment = (LinearLayout) findViewById(R.id.ll_publish_comment);
        // Once the soft keyboard shows up, remember its height and scroll the list to the bottom
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ll_publish_comment.getWindowVisibleDisplayFrame(r);
                // Keyboard height is the screen height minus the bottom of the visible frame; for
                // example, 1920 - 1200 = 720 px.
                int softInputHeight = AppConst.SCREEN_HEIGHT - r.bottom;
                // The check waits until the adapter exists. After the first positive height the
                // listener removes itself, so it runs only once; later keyboard openings are
                // handled by the focus listener, which uses lastInputHeight.
                if (softInputHeight > 0 && detailAdapter != null) {
                    lastInputHeight = softInputHeight;
                    ll_publish_comment.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
                    detailAdapter.setDynamicMargin(0);
                    et_comment.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted 100 ms later so the new margin is laid out first; the large
                            // negative offset aims at showing the end of the last item rather than
                            // its top.
                            linearLayoutManager.scrollToPositionWithOffset(detailAdapter.getItemCount() - 1, -10000);
                        }
                    }, 100);
                }
                LogUtil.d("TREE_BASE", "AppConst.SCREEN_HEIGHT:" + AppConst.SCREEN_HEIGHT + ",softInputHeight:" + softInputHeight);
            }
        };
        ll_publish_comment.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        // With the directComment extra, the keyboard is toggled open and the field focused 300 ms
        // after setup.
        if (getIntent().getBooleanExtra("directComment", false)) {
            et_comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    et_comment.requestFocus();
                }
            }, 300);
        }
    }

    /**
     * Returns true only if the comment field was active. Moving focus to view_back and then
     * layout_title takes focus off et_comment, which fires its focus listener to cache the draft
     * and restore the option bar.
     */
    private boolean hideKeyboard() {
        boolean isKeyboard = false;
        if (inputMethodManager.isActive(et_comment)) {
            isKeyboard = true;
            LogUtil.d("TREE_BASE", "hideKeyboard true--->");
            view_back.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.restartInput(et_comment);
            layout_title.requestFocus();
        }
        return isKeyboard;
    }

    private void setupDetailList() {
        ((SimpleItemAnimator) rcv_feeddetail.getItemAnimator()).setSupportsChangeAnimations(false);
        rcv_feeddetail.setItemAnimator(null);
        linearLayoutManager = new CloudLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_feeddetail.setLayoutManager(linearLayoutManager);
        detailAdapter = new FeeddetailAdapter(this);
        detailAdapter.setData(detailFeed);
        rcv_feeddetail.setAdapter(detailAdapter);
        // Touching the list hides the keyboard; returning false lets the touch still scroll the
        // list.
        rcv_feeddetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // Switches the bottom bar between comment mode (submit button shown) and option mode (like
        // and share shown). tv_submit's tag is non-null only in comment mode, so repeated focus
        // events do not toggle the bar twice.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        // After the keyboard height is known, each focus gain repeats the margin
                        // change and the scroll that the global layout listener did the first
                        // time.
                        if (lastInputHeight > 0) {
                            detailAdapter.setDynamicMargin(0);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    linearLayoutManager.scrollToPositionWithOffset(detailAdapter.getItemCount() - 1, -10000);
                                }
                            }, 100);
                        }
                        // Restores the draft that was cached and cleared on the last focus loss;
                        // the cursor is moved to the end after the text is set.
                        if (!TextUtils.isEmpty(cacheCommentText)) {
                            et_comment.setText(cacheCommentText);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    et_comment.setSelection(cacheCommentText.length());
                                }
                            }, 100);
                        }

                        if (tv_submit.getTag() == null) {
                            tv_submit.setTag(1);
                            rl_option_container.setVisibility(View.GONE);
                            tv_submit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Losing focus puts the adapter's margin mode back to 1, saves the typed
                        // text, and empties the field.
                        detailAdapter.setDynamicMargin(1);
                        cacheCommentText = et_comment.getText().toString();
                        et_comment.setText("");
                        if (tv_submit.getTag() != null) {
                            tv_submit.setTag(null);
                            tv_submit.setVisibility(View.GONE);
                            rl_option_container.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key straight to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("TREE_BASE", "onBackPressed--->");
        // When the share panel is open, back closes it instead of leaving the screen.
        if (view_shareoption != null && view_shareoption.getVisibility() == View.VISIBLE) {
            view_shareoption.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Assigned in prepareViews.
     */
    InputMethodManager inputMethodManager = null;
    /**
     * Time of the last accepted click, used to drop fast repeat clicks.
     */
    private long clickTick = 0L;

    @Override
    public void onClick(View v) {
        long tick = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted one are ignored; for example, clicks at 1000
        // and 1300 ms keep only the first. Math.abs also blocks clicks if the clock moves
        // backwards by less than 500 ms.
        if (Math.abs(tick - clickTick) < 500) {
            return;
        }
        clickTick = tick;
        switch (v.getId()) {
            case R.id.sdv_baby_head:
                Intent inBabay = new Intent(this, ModificationBabyInfo.class);
                startActivity(inBabay);
                break;
            case R.id.sdv_creator_head:
                Intent inHis = new Intent(this, Myaccount.class);
                startActivity(inHis);
                break;
            case R.id.tv_submit:
                String comment = et_comment.getText().toString();
                // Only plain spaces are removed before the emptiness check, so "   " counts as
                // empty but a string of tabs does not.
                if (TextUtils.isEmpty(comment.replace(" ", ""))) {
                    Toast.makeText(this, "亲,评论不能为空哦~~", Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing is sent unless both ids are positive; the result comes back as
                    // RECEIVE_COMMENT_RESULT.
                    if (detailFeed.getSpaceId() > 0 && detailFeed.getFeedId() > 0) {
                        // A reply target's id is sent only when it belongs to another user;
                        // replying to one's own comment sends 0, the same as a plain comment.
                        Feed.comment(detailFeed.getSpaceId(), detailFeed.getFeedId(), comment,
                                (Service.mCommentEntity != null && Service.mCommentEntity.getUid() != Service.uid ? Service.mCommentEntity.getId() : 0L),
                                true);
                    }
                }
                break;
            case R.id.view_zan:
                // In footprint mode the like is applied to the entry in the shared feed list that
                // has the same space and feed ids, and the calls pass false as their last
                // argument; if no entry matches, only the stats event below is sent.
                if (fromfootprint == true) {
                    ArrayList<FeedListEntity> feedList = Feed.getFeedList();
                    if (feedList != null && feedList.size() > 0) {
                        FeedListEntity findFeed = null;
                        for (FeedListEntity feed : feedList) {
                            if (feed.getSpaceId() == detailFeed.getSpaceId() && feed.getFeedId() == detailFeed.getFeedId()) {
                                findFeed = feed;
                                break;
                            }
                        }
                        if (findFeed != null) {
                            // islike is flipped right away and likeChanged is set; refreshLike
                            // clears likeChanged when the confirmation broadcast arrives.
                            if (findFeed.getIslike() == 1) {
                                findFeed.setLikeChanged(true);
                                findFeed.setIslike(0);
                                Feed.clike(findFeed.getFeedId(), findFeed.getSpaceId(), false);
                            } else {
                                findFeed.setLikeChanged(true);
                                findFeed.setIslike(1);
                                Feed.like(findFeed.getFeedId(), findFeed.getSpaceId(), false);
                            }
                        }
                    }
                } else {
                    // Normal mode flips detailFeed itself and passes true as the last argument.
                    if (detailFeed.getIslike() == 1) {
                        detailFeed.setLikeChanged(true);
                        detailFeed.setIslike(0);
                        Feed.clike(detailFeed.getFeedId(), detailFeed.getSpaceId(), true);
                    } else {
                        detailFeed.setLikeChanged(true);
                        detailFeed.setIslike(1);
                        Feed.like(detailFeed.getFeedId(), detailFeed.getSpaceId(), true);
                    }
                }
                StatService.onEvent(this, "main", "feeddetail_praise", 1);
                break;
            case R.id.view_share:
                // Share data is requested from the server with type 3; the reply comes back as
                // RECEIVE_FEED_APPLYAPP_RESULT, which fills the share fields and shows the panel.
                if (Utils.isWeixinInstalled(this) == true) {
                    Share.feedApplyapp(detailFeed.getFeedId(), (byte) 3);
                } else {
                    Toast.makeText(this, "亲，请先安装微信~", Toast.LENGTH_SHORT).show();
                }
                StatService.onEvent(this, "main", "feeddetail_share", 1);
                break;
            case R.id.view_back:
                finish();
                break;
            case R.id.rl_friend:
                // rl_friend passes scene 0 and rl_friendregion passes 1. The share fields are
                // cleared after each use, so the next share needs a new server reply.
                Utils.wechatShare(this, 0, sharePicpath, shareTitle, shareContent, shareUrl);
                sharePicpath = shareTitle = shareContent = shareUrl = "";
                view_shareoption.setVisibility(View.GONE);
                StatService.onEvent(this, "share", "xwfriend2", 1);
                break;
            case R.id.rl_friendregion:
                Utils.wechatShare(this, 1, sharePicpath, shareTitle, shareContent, shareUrl);
                sharePicpath = shareTitle = shareContent = shareUrl = "";
                view_shareoption.setVisibility(View.GONE);
                StatService.onEvent(this, "share", "xwpengyq2", 1);
                break;
            case R.id.rl_shareoption:
                view_shareoption.setVisibility(View.GONE);
                break;
            case R.id.tv_allfriends:
                Intent inAllFriends = new Intent(this, Friends.class);
                startActivity(inAllFriends);
                break;
            case R.id.tv_invite://邀请
                Intent inInvite = new Intent(this, Friends.class);
                startActivity(inInvite);
                break;
            case R.id.view_more:
                // The delete result comes back as RECEIVE_FEEDDELETE_RESULT, and on success the
                // receiver closes this screen.
                PopwinUtil.showDeletefeedDialog(this, detailFeed.getFeedId(),
                        new Intent(this, Publish.class).putExtra("feedType", 5));
                break;
            case R.id.view_play:
                // Only the first entry of the feed's video list is played.
                VideoEntity videoEntity = (VideoEntity) (detailFeed.getVideoList().get(0));
                if (videoEntity != null) {
                    VideoPlayer.startActivity(this, videoEntity.getVideo());
                }
                break;
        }
    }

    /**
     * Filled from a successful RECEIVE_FEED_APPLYAPP_RESULT and emptied after each share.
     */
    private String sharePicpath = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";

    private void initShareoption() {
        // A ViewStub can be inflated only once, so later openings of the panel only change its
        // visibility; the inflated view starts out visible.
        view_shareoption = vs_shareoption.inflate();
        AutoUtils.autoSize(view_shareoption);
        rl_share_panel = (RelativeLayout) view_shareoption.findViewById(R.id.rl_share_panel);
        Utils.scalParamFix(rl_share_panel, 32);

        rl_friend = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friend);
        Utils.scalParamFix(rl_friend, 1);
        rl_friendregion = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friendregion);
        Utils.scalParamFix(rl_friendregion, 4);
        view_friend = view_shareoption.findViewById(R.id.view_friend);
        Utils.scalParamFix(view_friend, 48);
        view_friendregion = view_shareoption.findViewById(R.id.view_friendregion);
        Utils.scalParamFix(view_friendregion, 48);
        tv_friend = (TextView) view_shareoption.findViewById(R.id.tv_friend);
        tv_friend.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0f);
        tv_friendregion = (TextView) view_shareoption.findViewById(R.id.tv_friendregion);
        tv_friendregion.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8.0f);

        rl_share_panel.setOnClickListener(this);
        rl_friend.setOnClickListener(this);
        rl_friendregion.setOnClickListener(this);
        view_shareoption.findViewById(R.id.rl_shareoption).setOnClickListener(this);
    }

    private void closeProDialog() {
        // The field is set to null after dismissing, so a second call does nothing.
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Applies a confirmed like or unlike to detailFeed only when both the feed id and the space id
     * match. islike was already flipped in onClick, so islike 1 means the user has just liked the
     * feed: a LikerEntity for the current user is added and the count goes up. Otherwise the first
     * liker with the user's uid is removed and the count goes down once. A null like list ends the
     * method with no change.
     */
    public void refreshLike(long feedId, long spaceId) {
        if (detailFeed.getFeedId() == feedId && detailFeed.getSpaceId() == spaceId) {
            detailFeed.setLikeChanged(false);
            SpaceEnterEntity ui = Space.getEnterEntity();
            if (detailFeed.getIslike() == 1) {
                LikerEntity le = new LikerEntity();
                le.setUid(ui.getUid());
                le.setIcon(Service.avatarurl);
                le.setNickname(ui.getShowNickname());
                detailFeed.addLikeCount();
                detailFeed.addLike(le);
            } else {
                ArrayList<LikerEntity> likeList = detailFeed.getLikeList();
                // With no like list there is nothing to remove, and the count is left as it is.
                if (likeList == null)
                    return;
                for (int j = 0; j < likeList.size(); j++) {
                    if (ui.getUid() == likeList.get(j).getUid()) {
                        likeList.remove(j);
                        detailFeed.reduceLikeCount();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds a plain comment by the current user to detailFeed and raises its comment count, only
     * when both ids match.
     */
    public void refreshComment(long feedId, long spaceId, String comment) {
        if (detailFeed.getFeedId() == feedId && detailFeed.getSpaceId() == spaceId) {
            SpaceEnterEntity ui = Space.getEnterEntity();
            detailFeed.addCommentCount();
            CommentEntity en = new CommentEntity();
            en.setNickname(ui.getShowNickname());
            en.setConnent(comment);
            en.setFeedId(feedId);
            en.setUid(ui.getUid());
            detailFeed.addComment(en);
        }
    }

    /**
     * Adds the user's reply to the comment ce, setting the recipient name to ce's nickname unless
     * ce was written by the user, in which case it is empty.
     */
    public void refreshComment(CommentEntity ce, String connent) {
        // The caller matches the broadcast's spaceId against the feed's space before calling this.
        if (detailFeed.getFeedId() == ce.getFeedId()) {
            SpaceEnterEntity ui = Space.getEnterEntity();
            CommentEntity comment = new CommentEntity();
            comment.setNickname(ui.getShowNickname());
            comment.setUid(Service.uid);
            comment.setFeedId(ce.getFeedId());
            comment.setConnent(connent);
            comment.setTo((ce.getUid() == ui.getUid() ? "" : ce.getNickname()));
            detailFeed.addCommentCount();
            detailFeed.addComment(comment);
        }
    }

    /**
     * Draft text saved when the comment field loses focus and restored when it regains it; emptied
     * after a comment is confirmed.
     */
    private String cacheCommentText = "";
    /**
     * Handles every action registered in setupBroadcast. A missing RESULT reads as 2, so only an
     * explicit 1 counts as success.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);
            if (action.equals("RECEIVE_LIKE_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    long feedId = intent.getLongExtra("feedId", -1);
                    long spaceId = intent.getLongExtra("spaceId", -1);
                    // Results are applied here only for server-fetched feeds on non-type-1
                    // screens.
                    if (currentType != 1 && isRequestApi) {
                        refreshLike(feedId, spaceId);
                    }
                }
            } else if (action.equals("RECEIVE_CLIKE_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    long feedId = intent.getLongExtra("feedId", -1);
                    long spaceId = intent.getLongExtra("spaceId", -1);
                    if (currentType != 1 && isRequestApi) {
                        refreshLike(feedId, spaceId);
                    }
                }
            } else if (action.equals("BROADCAST_REFRESH_FEEDDETAIL")) {
                // ispraise true refreshes the like count and button; otherwise it is a comment
                // refresh, so the keyboard is hidden and the draft is dropped.
                boolean ispraise = intent.getBooleanExtra("ispraise", false);
                if (ispraise == true) {//是点赞
                    detailAdapter.notifyDataSetChanged();
                    tv_zan_num.setText((detailFeed.getLikeCount() == 0 ? "" : (detailFeed.getLikeCount() + "")));
                    view_zan.setBackgroundResource((detailFeed.getIslike() == 1 ? R.drawable.debug_bg25 : R.drawable.debug_bg24));
                } else {//是评论
                    hideKeyboard();
                    cacheCommentText = "";
                    // A footprint screen redraws only for broadcasts that carry fromfootprint
                    // true; other screens always redraw.
                    if (fromfootprint == true) {
                        if (intent.getBooleanExtra("fromfootprint", false) == true) {
                            detailAdapter.notifyDataSetChanged();
                        }
                    } else {
                        detailAdapter.notifyDataSetChanged();
                    }
                }
                // Both branches end scrolled to the last item.
                rcv_feeddetail.scrollToPosition(detailAdapter.getItemCount() - 1);
            } else if (action.equals("BROADCAST_RELOAD_FEEDDETAIL")) {
                // Picks up whatever feed the shared reference now holds and gives it to the
                // adapter.
                detailFeed = Feed.detailViewFeed.get();
                detailAdapter.setData(detailFeed);
            } else if (action.equals("RECEIVE_FEED_APPLYAPP_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    byte type = intent.getByteExtra("APPLY_TYPE", (byte) 1);
                    // Only share type 3, the type this screen requests, opens the panel.
                    if (type == 3) {
                        sharePicpath = intent.getStringExtra("picpath");
                        shareTitle = intent.getStringExtra("title");
                        shareContent = intent.getStringExtra("content");
                        shareUrl = intent.getStringExtra("url");
                        if (view_shareoption == null) {
                            initShareoption();
                        } else {
                            view_shareoption.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (result == 2 || result == 3) {
                    Toast.makeText(Feeddetail.this, "分享失败,请检查网络!", Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("RECEIVE_FEEDDELETE_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                // A successful delete closes the screen.
                if (result == 1) {
                    finish();
                } else if (result == 2 || result == 3) {
                    Toast.makeText(Feeddetail.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("RECEIVE_FEEDDETAIL_UI_UPDATE")) {
                int uiType = intent.getIntExtra("UI_TYPE", -1);
                // UI_TYPE 1 starts a plain comment and clears the reply target. UI_TYPE 2 starts a
                // reply to Service.mCommentEntity, which must already be set; the hint names the
                // target's nickname, falls back to its uid, and stays empty when the user replies
                // to themselves.
                switch (uiType) {
                    case 1:
                        Service.mCommentEntity = null;
                        et_comment.setHint("");
                        et_comment.requestFocus();
                        break;
                    case 2:
                        String towho = Service.mCommentEntity.getNickname();
                        if (Service.mCommentEntity.getUid() != Service.uid) {
                            et_comment.setHint("回复" + (TextUtils.isEmpty(towho) ? "uid:(" + Service.mCommentEntity.getUid() + ")" : towho));
                        } else {
                            et_comment.setHint("");
                        }
                        et_comment.requestFocus();
                        break;
                }
            } else if (action.equals("RECEIVE_COMMENT_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    if (currentType != 1 && isRequestApi) {
                        long feedId = intent.getLongExtra("feedId", -1);
                        long spaceId = intent.getLongExtra("spaceId", -1);
                        String comment = intent.getStringExtra("comment");
                        // With no reply target the result is a plain comment; a reply is applied
                        // only when the broadcast's spaceId matches the feed's space.
                        if (Service.mCommentEntity == null) {
                            refreshComment(feedId, spaceId, comment);
                        } else if (spaceId == detailFeed.getSpaceId()) {
                            refreshComment(Service.mCommentEntity, comment);
                        }
                    }
                }
            }
        }
    };
}
