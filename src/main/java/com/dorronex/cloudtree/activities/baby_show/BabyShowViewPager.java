/*
 * Hosts a three-page pager of short baby videos (a personal page, a hot page and a topic page)
 * under a row of three tabs with a sliding underline, and drives the video upload and share flow
 * around it. Tab clicks, page swipes and goToMe all go through executeTopAnimation, which keeps
 * isHotOrNew, the tab colours and the underline in step with the pager's current index. A local
 * broadcast receiver takes upload progress, upload success, like-count updates, deletions and
 * picked video paths, and passes them to the child fragments or to VideoSend. Upload success is
 * kept in the "babyshow" shared preferences, so the success panel waits until the pager is visible
 * and is then shown by goToMe. Sharing reads video_showId, which goToMe sets.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.adapter.BabyShowViewPageAdapter;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.util.SharedPreferencesPkg;
import com.dorronex.cloudtree.activities.baby_show.widget.UpdateTextView;
import com.dorronex.cloudtree.activities.qiniu_media.VideoRecordActivity;
import com.dorronex.cloudtree.activities.videoPlayer.AutoVideoPlayer;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.SingleVideoEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.AlbumBitmapCacheHelper;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.StatusBarCompat;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BabyShowViewPager extends BaseFragment {
    @BindView(R.id.baby_show_hot) TextView baby_show_hot;
    @BindView(R.id.baby_show_new) TextView baby_show_top_new;
    @BindView(R.id.baby_show_me) TextView baby_show_me;
    @BindView(R.id.baby_show_button_line) View baby_show_button_line;
    @BindView(R.id.baby_show_viewpage) ViewPager baby_show_viewpage;
    /**
     * Selected tab state, written only by executeTopAnimation: 0 means the hot tab (pager index
     * 1), 1 means the new tab (index 2), 2 means the personal tab (index 0); the tab click
     * handlers compare against it to choose between refreshing and switching.
     */
    public int isHotOrNew = 0;
    /**
     * Gates goToMe; onPause and playerStutsChange(false) clear it, so an upload success that
     * arrives then is only stored in preferences and shown later.
     */
    public boolean isPageThis = true;
    /**
     * Becomes 1 once doInit has set the white status bar with dark icons, so that setup is not
     * repeated for this instance.
     */
    private int curBarState = 0;
    @BindView(R.id.baby_show_updatasuccess_rlv) View baby_show_updatasuccess_rlv;
    @BindView(R.id.baby_show_updatasuccess_videoImg) ImageView baby_show_updatasuccess_videoImg;
    @BindView(R.id.baby_show_updatasuccess_share_wechat) View baby_show_updatasuccess_share_wechat;
    @BindView(R.id.baby_show_updatasuccess_share_pyq) View baby_show_updatasuccess_share_pyq;
    @BindView(R.id.baby_show_up_share_close) ImageView baby_show_up_share_close;
    @BindView(R.id.update_view) UpdateTextView update_view;
    @BindView(R.id.baby_show_video_choose_bg) ImageView baby_show_video_choose_bg;
    /**
     * Show id of the last uploaded video, filled by goToMe from preferences and sent by share to
     * fetch the share URL; it stays null until an upload alert has been handled.
     */
    private String video_showId;
    private SharedPreferencesPkg sharedPreferencesPkg = null;
    private BabyShowViewPageAdapter babyShowViewPageAdapter = null;
    @BindView(R.id.baby_show_state_bg) View barState;

    public int getBarState() {
        return curBarState;
    }

    /**
     * Pager pages by index: 0 personal BabyShowFragment, 1 hot BabyShowFragment, 2 TopicFragment;
     * the receiver casts by these positions, so the order built in doInit must not change.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Wires the tab clicks, the page listener and the broadcast receiver, and moves the underline
     * under the hot tab once layout is done, to match the start page (index 1) set in doInit.
     */
    @Override protected void beloadData() {
        ((Activity) mContext).getWindow().getDecorView().post(new Runnable() {
            @Override public void run() {
                // The decor-view post runs after the view tree is attached, and the extra Handler
                // post runs one more message later, by which time the tab has usually been laid
                // out and getX returns its real position.
                new Handler().post(new Runnable() {
                    @Override public void run() {
                        float x = baby_show_hot.getX();
                        // Before layout the tab still reports x 0, so the animation is skipped
                        // instead of sending the underline to the left edge.
                        if (x > 0) {
                            ObjectAnimator.ofFloat(baby_show_button_line, "translationX", baby_show_button_line.getX(),
                                    x).start();
                        }
                    }
                });
            }
        });

        baby_show_video_choose_bg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startCheckvideo();
            }
        });
        // Each tab checks whether its own state is already active: clicking the active tab
        // refreshes the current page, otherwise it switches the pager and recolours the tabs; for
        // example, with isHotOrNew 0 a hot click refreshes, with 2 it moves to index 1.
        baby_show_hot.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (isHotOrNew == 0) {
                    startRefresh();
                } else {
                    baby_show_viewpage.setCurrentItem(1);
                    executeTopAnimation(1);
                }
            }
        });
        baby_show_top_new.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (isHotOrNew == 1) {
                    startRefresh();
                } else {
                    baby_show_viewpage.setCurrentItem(2);
                    executeTopAnimation(2);
                }
            }
        });
        baby_show_me.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (isHotOrNew == 2) {
                    startRefresh();
                } else {
                    baby_show_viewpage.setCurrentItem(0);
                    executeTopAnimation(0);
                }
            }
        });
        baby_show_viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Selecting a page loads its data through initData, then maps the index to a tab state
            // (1 gives hot, 2 gives new, 0 gives personal).
            @Override public void onPageSelected(int position) {
                if (fragments.get(position) instanceof TopicFragment) {
                    ((TopicFragment) fragments.get(position)).initData();
                } else {
                    ((BabyShowFragment) fragments.get(position)).initData();
                }
                executeTopAnimation(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // The same receiver handles four actions; onDestroy unregisters it.
        LocalBroadcast.getLocalBroadcast(mContext).registerReceivers(new String[] {
                        "com.babyshow.video_up_progress_broadcast", "BABYSHOWPOS", "BABY_SHOW_DELETE",
                        "BROADCAST_VIDEO_PATH_2"
                },
                broadcastReceiver);
    }

    /**
     * Routes the local broadcasts by action; the upload branch depends on sharedPreferencesPkg,
     * which doInit creates.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if ("com.babyshow.video_up_progress_broadcast".equals(intent.getAction())) {
                // -2 matches none of the cases, so a broadcast without the extra is ignored.
                int type = intent.getIntExtra("videoUpType", -2);
                switch (type) {
                    case -1: //失败
                        update_view.updateError("视频上传失败");
                        break;
                    case 1: //成功
                        LogUtil.d("BABY_SHOW", "收到上传成功广播");
                        update_view.updateSchedule(100);
                        update_view.close();
                        long babyId = intent.getLongExtra("babyId", -1);
                        String text = intent.getStringExtra("text");
                        String video_url = intent.getStringExtra("video_url");
                        String newhost = intent.getStringExtra("newhost");
                        String showId = intent.getStringExtra("showId");
                        //判断当前界面
                        String topAct = Utils.getTopActivity(mContext);
                        LogUtil.d("BABY_SHOW", "topAct=" + topAct);
                        // The alert flag is set unless BabyAutoACTActivity is on top and the
                        // broadcast says the upload was an activity video; a null top activity
                        // also sets it.
                        if (topAct == null || (!topAct.contains("com.dorronex.cloudtree.activities.baby_show.BabyAutoACTActivity")
                                || (topAct.contains("com.dorronex.cloudtree.activities.baby_show.BabyAutoACTActivity")
                                && !intent.getBooleanExtra("isActVideo", false)))) {
                            sharedPreferencesPkg.putBoolean("isUpAlert", true);
                        }
                        // The URL parts and show id are stored before goToMe, which reads them
                        // back from preferences instead of from the intent.
                        sharedPreferencesPkg.putString("video_url", video_url);
                        sharedPreferencesPkg.putString("newhost", newhost);
                        sharedPreferencesPkg.putString("video_showId", showId);
                        goToMe();
                        boolean isSelectTree = intent.getBooleanExtra("isSelectTree", false);
                        if (isSelectTree) {//同步到云朵树
                            sysTree(babyId, text, video_url);
                        }
                        break;
                    // '\2' is the char with code 2, so this case matches a videoUpType of 2, the
                    // progress update.
                    case '\2':
                        int progress = intent.getIntExtra("progress", -1);
                        if (progress != -1) {
                            // The progress bar is opened on the first progress value after it was
                            // hidden, then updated with each later value.
                            if (update_view.getVisibility() == View.GONE) update_view.open();
                            update_view.updateSchedule(progress);
                        }
                        break;
                }
            } else if ("BABYSHOWPOS".equals(intent.getAction())) {
                int to_from = intent.getIntExtra("to_from", -1);
                // Like counts are only applied when to_from is 1, and only to the personal page at
                // index 0.
                if (to_from == 1) {
                    int position = intent.getIntExtra("BABYSHOWPOS", -1);
                    int likecount = intent.getIntExtra("likecount", -1);

                    int page = baby_show_viewpage.getCurrentItem();
                    if (page <= fragments.size()) {
                        if (page == 0) {
                            ((BabyShowFragment) fragments.get(page)).updataInfo(position, likecount);
                        }
                    }
                }
            } else if ("BABY_SHOW_DELETE".equals(intent.getAction())) {
                int babyshowId = intent.getIntExtra("babyshowId", -1);
                LogUtil.e("BABY_SHOW", "删除viewpager:babyshowId=" + babyshowId);
                if (babyshowId != -1) {
                    for (int i = 0; i < fragments.size(); i++) {
                        // Only indices 0 and 1 hold BabyShowFragment; index 2 is a TopicFragment
                        // and has no deleteVideo.
                        if (i < 2) { //只需要处理前两个界面
                            ((BabyShowFragment) fragments.get(i)).deleteVideo(babyshowId);
                        }
                    }
                }
            } else if ("BROADCAST_VIDEO_PATH_2".equals(intent.getAction())) {
                String filePath = intent.getStringExtra("videopath");
                LogUtil.d("TREE_VIDEO", "BROADCAST_VIDEO_PATH filePath: " + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                //根据路径生成视频信息，校验后进入发送页面
                SingleVideoEntity mCurrentVideo = getVideoEntity2(filePath);
                if (mCurrentVideo != null) {
                    doCheckVideo(mCurrentVideo, false);
                }
            }
        }
    };

    /**
     * Rejects a video by toast when it fails the optional duration window or the size limit,
     * otherwise opens the send screen via returnDataAndClose; a null entry does nothing.
     */
    private void doCheckVideo(SingleVideoEntity mCurrentVideo, boolean needchecktime) {
        if (mCurrentVideo != null) {
            LogUtil.d("TREE_BASE", "fyb path:" + mCurrentVideo.path);
            if (needchecktime) {
                // Duration is in seconds: 4 is rejected, 5 and 60 pass, 61 is rejected.
                if (mCurrentVideo.duration < 5 || mCurrentVideo.duration >= 61) {
                    ToastUtil.showToast("视频长度请控制在5秒到60秒内~");
                    return;
                }
            }

            // 104857600 bytes is 100 × 1024 × 1024; a file of exactly that size still passes.
            if (mCurrentVideo.size <= 104857600) {//100M
                returnDataAndClose(mCurrentVideo);
            } else {
                ToastUtil.showToast("不能上传超过100M的视频!");
            }
        }
    }

    /**
     * Returns null for an empty path or on any exception; otherwise the entry carries the path, a
     * date in seconds and the file size in bytes.
     */
    public SingleVideoEntity getVideoEntity2(String filepath) {
        SingleVideoEntity singleVideo = null;
        try {
            singleVideo = new SingleVideoEntity();

            if (!TextUtils.isEmpty(filepath)) {
                singleVideo.title = "";
                singleVideo.path = filepath;
                // The duration is set to 1000 ms and divided to 1 second, not read from the file;
                // the broadcast caller passes needchecktime false, so the 5 to 60 second check
                // never sees this value.
                singleVideo.duration = 1000L; //毫秒
                singleVideo.duration /= 1000L; // 以秒为单位
                File file = new File(filepath);
                if (file != null && file.exists()) {
                    singleVideo.date = file.lastModified() / 1000L;
                    singleVideo.size = file.length();
                } else {
                    // For a missing file the size is 0, which passes the 100M check, and the date
                    // falls back to the current time in seconds.
                    singleVideo.size = 0L;
                    singleVideo.date = System.currentTimeMillis() / 1000L;
                }
            } else {
                singleVideo = null;
            }
        } catch (Exception e) {
            singleVideo = null;
        }
        return singleVideo;
    }

    /**
     * Publishes the uploaded video as a feed entry for the baby dated today; a babyId of -1 (no
     * extra in the broadcast) skips it.
     */
    private void sysTree(long babyId, String text, String video_url) {
        LogUtil.d("BABY_SHOW", "babyId=" + babyId + ",text=" + text + ",video_url=" + video_url);
        if (babyId != -1) {
            // The request runs on the IO scheduler and reports on the main thread; only failure is
            // shown to the user, success is silent.
            Feed.publish(mContext, babyId, text, video_url, new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override public void onCompleted() {

                        }

                        @Override public void onError(Throwable e) {
                            ToastUtil.showToast("网络不给力,同步到云朵树失败");
                        }

                        @Override public void onNext(ResponseBody responseBody) {

                        }
                    });
        }
    }

    /**
     * Handles a stored upload success: switches to the personal page, sets video_showId, clears
     * the flag, shows the success panel at most once per 24 hours, and asks the current
     * BabyShowFragment to scroll to the user's content. It does nothing until the pager, adapter
     * and preferences exist and the pager is visible.
     */
    private void goToMe() {
        if (isPageThis && baby_show_viewpage != null && babyShowViewPageAdapter != null && sharedPreferencesPkg != null) {
            boolean isUpAlert = sharedPreferencesPkg.getBoolean("isUpAlert");
            if (isUpAlert) {//显示上传成功
                // State 2 is the personal tab, which lives at pager index 0.
                if (isHotOrNew != 2) {//回到自己页面
                    baby_show_viewpage.setCurrentItem(0);
                    executeTopAnimation(0);
                }
                // The full video URL is host plus path, as stored separately by the receiver.
                String video_url = sharedPreferencesPkg.getString("newhost") + sharedPreferencesPkg.getString("video_url");
                video_showId = sharedPreferencesPkg.getString("video_showId");
                // Cleared before the panel is shown, so resume and player changes do not show the
                // same upload twice.
                sharedPreferencesPkg.putBoolean("isUpAlert", false);
                //重置提示时间
                long oldTime = sharedPreferencesPkg.getLong("video_time");
                // 1000 × 60 × 60 × 24 = 86,400,000 ms; an upload 23 hours after the last shown
                // panel updates the list but shows no panel.
                if ((System.currentTimeMillis() - oldTime) > 1000 * 60 * 60 * 24) {
                    sharedPreferencesPkg.putLong("video_time", System.currentTimeMillis());
                    LogUtil.d("BABY_SHOW", "视频地址：" + video_url + "?vframe/jpg/offset/1");

                    baby_show_updatasuccess_rlv.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(video_url + "?vframe/jpg/offset/1").into(baby_show_updatasuccess_videoImg);

                    // The panel hides itself after 10000 ms (10 seconds) unless it was closed or a
                    // share button hid it first.
                    new Handler().postDelayed(new Runnable() {//删除提示
                        @Override public void run() {
                            baby_show_updatasuccess_rlv.setVisibility(View.GONE);
                        }
                    }, 10000);
                }
                // After setCurrentItem(0) above, the current page is normally the personal
                // BabyShowFragment; a TopicFragment is skipped by the instanceof check.
                if (fragments != null) {
                    int page = baby_show_viewpage.getCurrentItem();
                    if (page <= fragments.size()) {
                        if (fragments.get(page) instanceof BabyShowFragment) {
                            ((BabyShowFragment) fragments.get(page)).goToMe();
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes a pager index (1 hot, 2 new, anything else personal), sets isHotOrNew to the matching
     * state, colours the chosen tab orange and the others grey, and animates the underline to the
     * chosen tab's x.
     */
    private void executeTopAnimation(int cg) {
        if (cg == 1) {
            isHotOrNew = 0;
            baby_show_hot.setTextColor(Color.parseColor("#FF9800"));
            baby_show_top_new.setTextColor(Color.parseColor("#aaaaaa"));
            baby_show_me.setTextColor(Color.parseColor("#aaaaaa"));

            // The animation runs from the underline's current x to the tab's x, so repeated calls
            // slide it from wherever it is.
            ObjectAnimator.ofFloat(baby_show_button_line, "translationX", baby_show_button_line.getX(),
                    baby_show_hot.getX()).start();
        } else if (cg == 2) {
            isHotOrNew = 1;
            baby_show_hot.setTextColor(Color.parseColor("#aaaaaa"));
            baby_show_top_new.setTextColor(Color.parseColor("#FF9800"));
            baby_show_me.setTextColor(Color.parseColor("#aaaaaa"));

            ObjectAnimator.ofFloat(baby_show_button_line, "translationX", baby_show_button_line.getX(),
                    baby_show_top_new.getX()).start();
        } else {
            isHotOrNew = 2;
            baby_show_hot.setTextColor(Color.parseColor("#aaaaaa"));
            baby_show_top_new.setTextColor(Color.parseColor("#aaaaaa"));
            baby_show_me.setTextColor(Color.parseColor("#FF9800"));

            //切换 导航线
            ObjectAnimator.ofFloat(baby_show_button_line, "translationX", baby_show_button_line.getX(),
                    baby_show_me.getX()).start();
        }
    }

    /**
     * Prepares the upload token, logs a Baidu statistics event, then opens the recorder with
     * video_from 2.
     */
    private void startCheckvideo() {//处理宝贝秀视频流程
        Common.initQiniuToken(mContext, 1);
        StatService.onEvent(mContext.getApplicationContext(), "babyshowsend", "startCheckvideo", 1);
        Intent intent = new Intent(mContext, VideoRecordActivity.class);
        intent.putExtra("video_from", 2);
        startActivity(intent);
    }

    /**
     * Sets up the preferences store, the status bar inset and colours, the three pages and the
     * share panel buttons.
     */
    @Override protected void doInit() {
        sharedPreferencesPkg = new SharedPreferencesPkg(mContext, "babyshow");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight1 = 0;
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
            }
            LogUtil.d("BABY_SHOW", "statusBarHeight1=" + statusBarHeight1);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) barState.getLayoutParams();
            // The state bar view is pushed down by the status bar height minus 5 px; if the height
            // resource is missing the margin becomes -5.
            lp.setMargins(0, statusBarHeight1 - 5, 0, 0);
            if (curBarState != 1) {
                StatusBarCompat.setStatusBarColor((Activity) mContext, Color.WHITE);
                //6.0以上版本切换为深色状态栏图标
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Adding the light-status-bar flag keeps the existing UI flags and switches to
                    // dark icons on the white bar, which needs API 23.
                    int newUiVisibility = ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility();
                    newUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(newUiVisibility);
                }
                curBarState = 1;
            }
        }

        // Cleared first so a repeated doInit does not append a second set of pages to the adapter
        // list.
        fragments.clear();
        //加入三个页面 我的 热门 最新
        BabyShowFragment babyShowFragment = new BabyShowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("isHotOrNew", 2);
        babyShowFragment.setArguments(bundle);
        fragments.add(babyShowFragment);

        BabyShowFragment babyShowFragment1 = new BabyShowFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("isHotOrNew", 0);
        babyShowFragment1.setArguments(bundle1);
        fragments.add(babyShowFragment1);

        TopicFragment babyShowFragment2 = new TopicFragment();
        fragments.add(babyShowFragment2);

        babyShowViewPageAdapter = new BabyShowViewPageAdapter(getChildFragmentManager(), fragments);

        // A limit of 3 keeps all three pages alive, so the receiver and goToMe can reach any page
        // by index.
        baby_show_viewpage.setOffscreenPageLimit(3);
        baby_show_viewpage.setAdapter(babyShowViewPageAdapter);
        // Starts on the hot page, which beloadData's underline placement assumes.
        baby_show_viewpage.setCurrentItem(1);

        // Moments share uses type 1 and chat share uses type 0; both pass the type to
        // Utils.weChatShareVideo.
        baby_show_updatasuccess_share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                share(1);
            }
        });
        baby_show_updatasuccess_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                share(0);
            }
        });
        baby_show_up_share_close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                baby_show_updatasuccess_rlv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the success panel, fetches a share URL and cover image for video_showId, loads the
     * cover as a bitmap and passes both to the WeChat share helper; a non-zero rc or a bad
     * response shows a failure toast.
     */
    private void share(final int type) {
        showProcee();
        baby_show_updatasuccess_rlv.setVisibility(View.GONE);
        ApiFactory.getVideoDetailApi()
                .getVideoShareUrl(AppConst.CURRENT_VERSION, Service.auth, video_showId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    // The progress dialog is dismissed when the request completes, before the
                    // cover bitmap has finished loading.
                    @Override public void onCompleted() {
                        dismissProcess();
                    }

                    @Override public void onError(Throwable e) {
                        ToastUtil.showToast("网络不给力");
                        dismissProcess();
                    }

                    @Override public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                            // rc 0 means success; any other code gives the retry toast.
                            int rc = Utils.jsTryInt("rc", jsObj);
                            if (rc == 0) {
                                final String share_url = Utils.jsTryStr("url", jsObj);
                                final String videoImg = Utils.jsTryStr("video", jsObj);
                                LogUtil.e("BABY_SHOW", " url = " +
                                        share_url + ",videoImg=" + videoImg);
                                // The application context is used for the Glide load, so the load
                                // is not tied to this fragment's lifecycle; the share starts only
                                // if the bitmap arrives.
                                Glide.with(BaseApplication.getContext()).load(videoImg).asBitmap().
                                        into(new SimpleTarget<Bitmap>() {
                                            @Override public void onResourceReady(Bitmap resource,
                                                                                  GlideAnimation<?
                                                                                          super Bitmap>
                                                                                          glideAnimation) {
                                                Utils.weChatShareVideo(mContext, type, share_url,
                                                        Service.nickname + "的这个视频好棒，快来围观！",
                                                        "有趣的宝宝视频，都在云朵树！", resource);
                                            }
                                        });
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
    }

    @Override protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override protected int getLayoutName() {
        return R.layout.baby_show_viewpager;
    }

    //刷新当前页面
    public void startRefresh() {
        // Refreshes whichever page is current, dispatching by type because the third page is a
        // TopicFragment.
        if (baby_show_viewpage != null) {
            int page = baby_show_viewpage.getCurrentItem();
            if (page <= fragments.size()) {
                if (fragments.get(page) instanceof BabyShowFragment) {
                    ((BabyShowFragment) fragments.get(page)).startRefresh();
                } else if (fragments.get(page) instanceof TopicFragment) {
                    ((TopicFragment) fragments.get(page)).startRefresh();
                }
            }
        }
    }

    /**
     * Marks the pager hidden so goToMe waits, and forwards the pause only to the current page.
     */
    @Override public void onPause() {
        super.onPause();
        LogUtil.d("BABY_SHOW", "onPause");
        isPageThis = false;
        if (baby_show_viewpage != null && babyShowViewPageAdapter != null) {
            int page = baby_show_viewpage.getCurrentItem();
            if (page <= fragments.size()) {
                fragments.get(page).onPause();
            }
        }
    }

    /**
     * Marks the pager visible and runs goToMe first, so an upload success stored while paused is
     * shown now, before the current page resumes.
     */
    @Override public void onResume() {
        super.onResume();
        LogUtil.d("BABY_SHOW", "onResume");
        isPageThis = true;
        if (baby_show_viewpage != null && babyShowViewPageAdapter != null) {
            goToMe();
            int page = baby_show_viewpage.getCurrentItem();
            if (page <= fragments.size()) {
                fragments.get(page).onResume();
            }
        }
    }

    /**
     * Unregisters the receiver registered in beloadData and releases the shared video player.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast(mContext).unregisterReceiver(broadcastReceiver);
        AutoVideoPlayer.getInstance(mContext).release();
    }

    /**
     * 播放器的状态发生变化
     *
     * @param isShow 当前播放器开\关
     */
    public void playerStutsChange(boolean isShow) {
        // Visibility follows the player state: a closed player (false) stops goToMe, an open one
        // runs any pending upload alert.
        isPageThis = isShow;
        if (baby_show_viewpage != null && babyShowViewPageAdapter != null) {
            goToMe();
            int page = baby_show_viewpage.getCurrentItem();
            if (page <= fragments.size()) {
                if (fragments.get(page) instanceof BabyShowFragment) {
                    ((BabyShowFragment) fragments.get(page)).playerStutsChange(isShow);
                }
            }
        }
    }

    /**
     * Wraps the single video in the one-item list that VideoSend reads as "pickList", marked as a
     * video not yet uploaded.
     */
    private ArrayList<FilePathEntity> convertPickList(SingleVideoEntity video) {
        ArrayList<FilePathEntity> pathList = new ArrayList<>();

        FilePathEntity entity = new FilePathEntity();
        entity.setVideo(true);
        entity.setFileSize(video.size);
        entity.setPath(video.path);
        entity.setCreateTime(video.date);
        entity.setCompleteUpload(false);
        entity.setCameraTime(getCameraTime(video.path));
        pathList.add(entity);
        return pathList;
    }

    /**
     * Reads the EXIF date-time from the file at the path and returns it in seconds since the
     * epoch.
     */
    private long getCameraTime(String picpath) {
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(picpath);
            String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(dateTime)) {
                // EXIF stores the date with colons, hence the "yyyy:MM:dd HH:mm:ss" pattern; a
                // parsed time of 1,500,000,000,000 ms gives 1,500,000,000.
                Date d = Service.getFormatter("yyyy:MM:dd HH:mm:ss").parse(dateTime);
                long cameratime = d.getTime() / 1000;
                return cameratime;
            }
        } catch (Exception e) {

        }
        // A missing tag, a parse error or an unreadable file all give 0.
        return 0;
    }

    /**
     * Clears the album bitmap cache and opens VideoSend with the single-item list and feedType 3.
     */
    private void returnDataAndClose(SingleVideoEntity video) {
        AlbumBitmapCacheHelper.getInstance().clearCache();
        ArrayList<FilePathEntity> pathList = convertPickList(video);//通过传过来的数据  生成pathList列表
        Intent intent = new Intent(mContext, VideoSend.class);
        intent.putExtra("pickList", pathList);
        intent.putExtra("feedType", 3);
        startActivity(intent);
    }
}
