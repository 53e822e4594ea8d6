package com.dorronex.cloudtree.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.Settings;
import com.dorronex.cloudtree.activities.baby_show.BabyAutoACTActivity;
import com.dorronex.cloudtree.activities.baby_show.BabyShowViewPager;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.util.SharedPreferencesPkg;
import com.dorronex.cloudtree.activities.qiniu_media.VideoRecordActivity;
import com.dorronex.cloudtree.adapter.CloudtreeAdapter;
import com.dorronex.cloudtree.adapter.SpaceListAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.SingleVideoEntity;
import com.dorronex.cloudtree.entity.SpaceEnterEntity;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.entity.UserinfoEntity;
import com.dorronex.cloudtree.fragment.MessageIndexFragment;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.model.User;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.AlbumBitmapCacheHelper;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.NetworkChangeReceiver;
import com.dorronex.cloudtree.util.PopwinUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.StatusBarCompat;
import com.dorronex.cloudtree.util.StatusUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.dorronex.cloudtree.view.VersionInfoView;
import com.dorronex.cloudtree.view.pullzoomrecyclerview.PullZoomBaseView;
import com.dorronex.cloudtree.view.pullzoomrecyclerview.PullZoomRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主界面
 */
public class Cloudtree extends BaseActivity implements Handler.Callback, View.OnClickListener,
        DrawerLayout.DrawerListener {

    /**
     * Show page fragment; created and added to fl_smallfoot on the first plaza tab click, then
     * hidden or shown rather than replaced.
     */
    private BabyShowViewPager mBabyShowViewPager;
    /**
     * Message list fragment; created on first entry to the message tab and shares the fl_smallfoot
     * container with mBabyShowViewPager.
     */
    private MessageIndexFragment messageIndexFragment;
    /**
     * Found from the same R.id.drawer_layout as drawer, so both fields point at one DrawerLayout;
     * the menu, back-key and invite paths use this one.
     */
    private DrawerLayout mDrawer;
    /**
     * Created in onCreate with this activity as its callback, so every message it carries ends up
     * in handleMessage on the main thread.
     */
    private Handler mHandler = null;// 主界面handler
    private DrawerLayout drawer;
    /**
     * True from the first onDrawerSlide until onDrawerClosed; while true, touches on the right
     * content are passed to the drawer panel.
     */
    private boolean isDrawer = false;
    private RelativeLayout left;
    private CoordinatorLayout right;
    private RecyclerView rcv_space_list;

    private RecyclerView rcv_cloudtree;

    private View view_takephoto;

    /**
     * Full-screen guide overlay; its tag holds the guide type (1 photo, 2 invite, 3 relation
     * setup) that the rl_mask click reads back.
     */
    private AutoRelativeLayout rl_mask;
    private ImageView iv_center_guide;

    private AutoRelativeLayout rl_upload;
    private TextView tv_upload;
    private View view_guide_invite1;
    private View view_guide_invite2;
    private View view_guide_feed;

    private RelativeLayout rl_newbaby, rl_invite;// 创建新间、邀请
    private FrameLayout fl_smallfoot;// 小脚印布局
    private PullZoomRecyclerView refresh_cloudtree;// 下拉刷新视图控件
    private LinearLayoutManager linearLayoutManager;// 布局管理器
    private LinearLayout ll_publish_comment;
    private TextView tv_submit;
    private EditText et_comment;

    private AutoRelativeLayout content_main;
    private AutoRelativeLayout rl_main_header;
    private ImageView iv_menu_button;
    private TextView tv_main_title;
    private AutoLinearLayout rl_tab_panel;
    private AutoRelativeLayout rl_yds_bg;
    private AutoRelativeLayout rl_plaza_bg;
    private AutoRelativeLayout rl_mine_bg;
    private AutoRelativeLayout rl_message_bg;
    private ImageView iv_signin;

    private View view_yds_icon;// 移动树icon
    private View mIvMsgNew;
    private View view_plaza_icon;// 交互广场icon
    private View view_mine_icon;// 我的icon
    private View view_message_icon;// 消息icon
    private TextView tv_mymsg_prompt;// 我的消息提示
    private View baby_show_new;

    private ViewStub vs_mypage; // 个人中心试图存根
    private View view_mypage;
    private RelativeLayout rl_account_bg;
    private ImageView sdv_account_head;
    private TextView tv_account_text;
    private RelativeLayout rl_user_bg, rl_mymsg_bg, rl_clean_bg, rl_about_bg;

    private TextView tv_mytitle;
    private TextView tv_clean_memo;
    private View view_user_mobile;// 用户手机绑定
    private View view_user_wechat;// 用户微信绑定
    private TextView tv_exit_button;

    private ViewStub vs_cameraoption;// 拍摄照片视图存根
    private View view_cameraoption;
    private RelativeLayout rl_photo_entry, rl_camera_entry, rl_video_entry, rl_littlefoot_entry;
    private RelativeLayout rl_close_bg;

    private ViewStub vs_shareoption;
    private View view_shareoption;

    private ViewStub vs_msgindex;// 消息服务号列表视图存根
    private View view_msgindex;// 消息服务号列表视图

    private RelativeLayout rl_share_panel;
    private RelativeLayout rl_friend, rl_friendregion;

    private TextView tv_message_prompt;// 消息提示

    /**
     * Feed that tv_submit will comment on; set when the comment panel opens and overwritten by
     * each successful comment broadcast.
     */
    private long feedId = 0l;// 回复品论的feedId

    private SpaceListAdapter spaceListAdapter;// 左侧空间列表适配器
    private CloudtreeAdapter mainAdapter;// 主线树列表适配器

    /**
     * Guards the load-more request: LOADING_START blocks a second Feed.list until a list result or
     * MSG_CHECK_TIMEOUT moves it on.
     */
    private int loadingStatus = 0;// 小脚印加载更多状态值
    /**
     * REFRESH_START while a space refresh is under way; a tap on the current feed tab is ignored
     * until enter, or the timeout, sets REFRESH_COMPLETE.
     */
    private int refreshStatus = 0;// 刷新空间状态值
    private static final int LOADING_PREPARE = 0;// 加载更多准备
    private static final int LOADING_START = 1;// 加载更多开始
    private static final int LOADING_COMPLETE = 2;// 加载更多结束
    private static final int REFRESH_PREPARE = 0;// 刷新空间准备
    private static final int REFRESH_START = 1;// 刷新空间开始
    private static final int REFRESH_COMPLETE = 2;// 刷新空间结束

    /**
     * Tab ids stored in currentTabIndex; refreshBottomNavigate maps each id to which views, icons
     * and drawer lock are active.
     */
    private static final int TAB_YDS = 1;// 移动树选项卡
    private static final int TAB_PLAZA = 2;// 交互广场选项卡
    private static final int TAB_MESSAGE = 3;// 消息选项卡
    private static final int TAB_MINE = 4;// 我的选项卡

    /**
     * These two ids are public, unlike the other message ids, so they are reachable outside this
     * class; all of them are dispatched in handleMessage.
     */
    public final static byte MSG_CHECK_VERSION = 0x6;// 检查版本
    public final static byte MSG_CHECK_SPLASHCLOSE = 0x7;// 闪屏消失
    private static final int MSG_CHECK_TIMEOUT = 0x1;// 加载小脚印超时
    private static final int MSG_CHECKUPLOAD_TIMEOUT = 0x2;// 隐藏上传进度
    private static final int MSG_CHECK_SPACELIST_TIMEOUT = 0x3;// 空间列表加载超时
    /**
     * MSG_CUT_CAPACITY carries a Long byte count in obj, which handleMessage subtracts from the
     * cached total.
     */
    private static final int MSG_CUT_CAPACITY = 0x4;// 削减容量值
    private static final int MSG_CUT_2ZERO = 0x5;// 容量值归零

    private int currentTabIndex = TAB_YDS;// 当前选项卡

    /**
     * True while the comment input bar is up; back key, drawer state changes and list touches all
     * close it when set.
     */
    private boolean commentPanaelVisble = false; // 评论面板是否可见
    /**
     * Kept in a field so the listener can remove itself once it has measured the keyboard height.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    /**
     * Position and height of the item being commented on, taken from the RECEIVE_UI_UPDATE
     * broadcast and used to scroll that item above the keyboard.
     */
    private int scrollItemPosition = 0;// 评论条目position
    private int scrollItemHeight = 0;// 评论条目的高度
    private int mainHeaderHeight = 0;// 标题条高度

    /**
     * Invite guide waiting for the feed tab: -1 means none, otherwise the feed count passed to
     * guideInviteFriend when the feed tab is selected again.
     */
    private int inviteFriendType = -1;// 用户是否引导邀请好友
    private int tabHeight = 0;// 底部标签高度

    /**
     * Set only on API 21 and above; when set, the header is taller and the drawer panel is pushed
     * below the status bar.
     */
    private boolean statusBarTranslate = false;// 顶部状态栏是否透明
    private boolean guideInviteShowing = false;// 是否在引导邀请好友
    private boolean isSplashClose = false;// 闪屏是否消失
    /**
     * Makes the version prompt or upload start run only after the first successful config result
     * of this activity's life.
     */
    private boolean isConfigRequestOnce = false;// 配置 是否请求过一次
    /**
     * When true, the next successful space-list result skips Space.settingInfo and clears the
     * flag, so the refresh chain stops after the list.
     */
    private boolean isPageV = false;// 是否是页面跳转

    private int statusBarHeight = 0;// 状态栏高度

    /**
     * Cleared in onStop only when the whole app has left the foreground, so onResume can tell a
     * return from the background from a return from another screen of this app.
     */
    private boolean isOnForeground = true;// 是否届满操作过后台切换
    /**
     * Tracks whether the header and status bar are in their opaque white state, so the scroll
     * listener switches state only on a change.
     */
    private boolean isTaskbarWhitebg = false;// 任务栏是否白色背景

    /**
     * Time of the last single tap on the title; a second tap within 800 ms counts as a double tap.
     */
    private long titletick = 0l;// 主标题点击事件tick值
    /**
     * Share data filled by a successful RECEIVE_FEED_APPLYAPP_RESULT and cleared right after
     * either share button is used.
     */
    private String sharePicpath = "";// 朋友圈分享图片
    private String shareTitle = "";// 朋友圈分享标题
    private String shareContent = "";// 朋友圈分享内容
    private String shareUrl = "";// 朋友圈分享链接
    /**
     * Distance scrolled while the first list item is still visible, kept at zero or above; it
     * drives the header fade.
     */
    private int scrollY = 0;// 滑动距离
    /**
     * Header background alpha from 0 to 255; refreshBottomNavigate restores it when returning to
     * the feed tab.
     */
    private int alpha = 0;// 透明度
    /**
     * Scroll distance over which the header goes from fully transparent to fully opaque.
     */
    private int endOffset = 0;// 超出顶部滑动距离

    /**
     * Updated on every scroll; used to decide when load-more fires and whether a jump is needed
     * before scrolling to the top.
     */
    private int lastVisibleItem = 0;// 最后一个可见的条目

    private NetworkChangeReceiver mNetReceiver;// 网路监听

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity globally; finish clears it again together with the UI handler.
        AppConst.setActivity(this);

        mHandler = new Handler(this);
        AppConst.setUIHandler(mHandler);

        // Screen size is read once per process; later values such as mScale and the keyboard
        // height depend on it.
        if (AppConst.SCREEN_WIDTH == 0)
            AppConst.readScreenParams(this);

        // Pan mode moves the window instead of resizing it when the keyboard opens, which is why
        // the comment code scrolls the item into view by itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (Build.VERSION.SDK_INT >= 21) {
            statusBarTranslate = true;
            // The status bar height becomes the drawer panel's top margin, so the menu is not
            // drawn under a translucent status bar.
            statusBarHeight = StatusUtil.getStatusBarHeight(this);
        }

        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        right = (CoordinatorLayout) findViewById(R.id.right);
        left = (RelativeLayout) findViewById(R.id.rl_setting);

        // The drawer panel width is fixed to AppConst.mMenuWidth; onDrawerSlide uses its right
        // edge to move the content.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) left.getLayoutParams();
        lp.width = AppConst.mMenuWidth;

        if (statusBarTranslate)
            lp.topMargin = statusBarHeight;

        // While the drawer is sliding or open, touches on the content area are passed to the menu
        // panel; otherwise returning false lets them reach the content normally.
        right.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return isDrawer ? left.dispatchTouchEvent(motionEvent) : false;
            }
        });

        drawer.setDrawerListener(this);

        prepareViews();
        setupBroadcast();
        registerNetworkReceiver();

        if (statusBarTranslate) {
            StatusBarCompat.translucentStatusBar(this, true);
        }

        // Header height scales with screen height; for a 2668 px tall screen mScale is 2.0, giving
        // a 256 px header with a translucent status bar or 160 px without.
        float mScale = AppConst.SCREEN_HEIGHT / 1334.f;

        // With a translucent status bar the header fades over 400 px of scroll, otherwise over 360
        // px.
        endOffset = statusBarTranslate ? 400 : 360;
        mainHeaderHeight = statusBarTranslate ? (int) (128 * mScale) : (int) (80 * mScale);

        // The header starts fully transparent with a transparent title; the scroll listener fades
        // both in.
        rl_main_header.getLayoutParams().height = mainHeaderHeight;
        tv_main_title.setTextColor(Color.TRANSPARENT);
        rl_main_header.getBackground().mutate().setAlpha(0);

        // Cache size is summed one second after start; CapacitySumTask runs on this handler's
        // thread and broadcasts the total when it is above zero.
        mHandler.postDelayed(new CapacitySumTask(), 1000l);// 计算缓存

        LogUtil.d("TREE_BASE", "auth set:" + !TextUtils.isEmpty(Service.auth));
        // Loading starts 100 ms later in FirstLoad so the layout can settle first; the splash is
        // closed from there or from the enter result.
        SplashActivity.exit();
        mHandler.postDelayed(new FirstLoad(), 100l);
        Common.initQiniuToken(this, 1);//请求七牛token
        // A launch from a push notification carries its target in the intent extras; onNewIntent
        // routes later pushes the same way.
        aliYunPush(getIntent());

    }

    /**
     * First load: shows the loading animation, asks for unread counts and user info, then starts
     * the space chain directly with Space.list when AppConst.isStatistics is set, or through
     * Common.config otherwise, whose result handler calls Space.list. It then closes the splash
     * and binds the push account.
     */
    private class FirstLoad implements Runnable {
        @Override
        public void run() {
            mainAdapter.setWaitingResource(R.anim.anim_loading1);

            MessageModel.countUnread();
            User.infoGet();

            if (AppConst.isStatistics)
                Space.list();
            else {
                Common.config(Cloudtree.this, true);
            }
            closeSplash();
            initAliPush();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Another screen of this app covering this one keeps isOnForeground true, so onResume does
        // not refresh in that case.
        if (!isAppOnForeground())//判断应用程序是否在前台
            isOnForeground = false;
        LogUtil.d("TREE_BASE", "isOnForeground:" + isOnForeground);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("TREE_BASE", "isOnForeground:" + isOnForeground);
        // Back from the background: unless the app was away for an outside share, record a stat
        // and rerun the chain from config; isPageV makes the space-list step stop there instead of
        // re-entering the space.
        if (!isOnForeground) {// 应用程序从后台切换到前台
            isOnForeground = true;
            LogUtil.d("TREE_BASE", "onResume call refreshSpace--->");
            if (AppConst.sharingSuccess) {// 分享外部社交平台刷新不进行
                AppConst.sharingSuccess = false;
            } else {
                isPageV = true;
                Common.stat(this);
                // REFRESH_START equals 1, and refreshSpace treats type 1 as a config request.
                refreshSpace(false, REFRESH_START);
            }
        }
        // On the message tab, the prompt to turn on notifications is hidden when they are on, and
        // shown when they are off and at least 604,800,000 ms (seven days) have passed since the
        // stored time.
        if (currentTabIndex==TAB_MESSAGE){
            NotificationManagerCompat notification = NotificationManagerCompat.from(this);
            boolean isEnabled = notification.areNotificationsEnabled();
            if (isEnabled){//判断是否打开通知
                if (messageIndexFragment!=null&&messageIndexFragment.getLlNotifyMsgindex()!=null)
                messageIndexFragment.getLlNotifyMsgindex().setVisibility(View.GONE);
            }else {
               long time= SharePreferencesUtil.getNotifyTime();
              long currentTime=System.currentTimeMillis();
                long Timelong=  currentTime-time;
                if (Timelong>=1000L*60*60*24*7){
                    if (messageIndexFragment!=null&&messageIndexFragment.getLlNotifyMsgindex()!=null){
                        messageIndexFragment.getLlNotifyMsgindex().setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        aliYunPush(intent);

    }

    /**
     * 阿里云推送消息
     */
    private void aliYunPush(Intent intent) {
        // Push extras are checked in order: messageId opens message detail; else startId opens the
        // message tab; else a nonzero spaceId switches space; else feedId and webUrl are each
        // handled when present, followed by signIn or, when there is no showId, tagId.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            long messageId = bundle.getLong("messageId", -1);
            if (messageId != -1) {
                Intent intent1 = new Intent(this, Msgdetail.class);
                intent1.putExtra("messageId", messageId);
                startActivity(intent1);
            } else {
                long startId = bundle.getLong("startId", -1);
                if (startId != -1) {
                    selectMessageIndex();
                } else {
                    long spaceId = bundle.getLong("spaceId", 0l);
                    if (spaceId != 0) {
                        // Storing the pushed space id and setting both footprint flags makes the
                        // refresh and the footprint screen load that space.
                        SharePreferencesUtil.setSpaceId(spaceId);
                        AppConst.FOOT_PRINT_CHANGE = 1;
                        AppConst.REFRESH_FOOT = true;
                        LogUtil.d("TREE_BASE", "aliYunPush call refreshSpace--->");
                        refreshSpace(false, REFRESH_START);
                    } else {
                        long feedId = bundle.getLong("feedId", -1);
                        if (feedId != -1) {
                            loadPushFeedDetail(feedId);
                        }
                        // The extras are read as CharSequence and cast; an empty string is the
                        // default, meaning no page to open.
                        String webUrl = (String) bundle.getCharSequence("webUrl", "");
                        if (!"".equals(webUrl)) {
                            Intent intent1 = new Intent(this, WebActivity.class);
                            intent1.putExtra("webUrl", webUrl);
                            startActivity(intent1);
                        }
                        String signIn = (String) bundle.getCharSequence("signIn", "");
                        LogUtil.d("tag21", "signIn = " + signIn);
                        if (!"".equals(signIn)) {
                            LogUtil.d("tag21", "signInPush");
                            Intent intent1 = new Intent(this, SignInActivity.class);
                            startActivity(intent1);
                        } else {
                            long showId = bundle.getLong("showId", -1);
                            LogUtil.e("tag21", "showid = " + showId);
                            // A tagId is only looked at when no showId came with the push.
                            if (showId == -1) {
                                long tagId = bundle.getLong("tagId", -1);
                                LogUtil.e("tag21", "tagId = " + tagId);
                                if (tagId != -1) {
                                    BabyAutoACTActivity.startActivity(this, tagId + "");
                                }
                            }

                        }
                    }
                }
            }
        }
    }


    /**
     * 绑定阿里云推送键值
     */
    private void initAliPush() {
        // Binding is skipped for a uid of 0; both callbacks only log.
        if (Service.uid != 0) {
            PushServiceFactory.getCloudPushService().bindAccount(Service.uid + "", new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("tag21", "bindSuccess");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d("tag21", "bindFailed");
                }
            });

        }
    }

    /**
     * 注册广播信息
     */
    private void setupBroadcast() {
        // Only the actions listed here reach broadcastReceiver; a new branch there also needs its
        // action name added to this array.
        LocalBroadcast.getLocalBroadcast(this).registerReceivers(
                new String[]{
                        "BROADCAST_EXIT_MAIN", "BROADCAST_REFRESH_FEED",
                        "BROADCAST_REFRESH_CAPACITY", "BROADCAST_REFRESH_ACCOUNTINFO",
                        "RECEIVE_ENTER_RESULT", "RECEIVE_SPACELIST_RESULT",
                        "RECEIVE_SETTINGINFO_RESULT", "RECEIVE_SPACEMEMBER_RESULT",
                        "RECEIVE_BACKOUT_RESULT", "RECEIVE_LIKE_RESULT",
                        "RECEIVE_CLIKE_RESULT", "RECEIVE_COMMENT_RESULT",
                        "RECEIVE_FEEDLIST_RESULT", "RECEIVE_FEEDDELETE_RESULT",
                        "RECEIVE_FEEDEDIT_RESULT", "RECEIVE_FEEDCREATE_RESULT",
                        "RECEIVE_BIND_WEIXIN_RESULT",
                        "RECEIVE_FEED_APPLYAPP_RESULT", "BOARDCAST_UPLOAD_PROGRESS",
                        "BOARDCAST_UPLOAD_FAILED", "RECEIVE_MESSAGE_COUNT_UNREAD",
                        "RECEIVE_COMMON_CONFIG_RESULT", "RECEIVE_STOP_SCROLL",
                        "RECEIVE_UI_UPDATE", "RECEIVE_REFRESH_LISTITEM",
                        "RECEIVE_SWITCH_2BABYSHOW", "NET_CONNECT_FAIL", "BROADCAST_VIDEO_PATH_1_3"
                }, broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver and the system network receiver registered in onCreate;
        // the listener is cleared first so no callback can reach this activity afterwards.
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
        if (mNetReceiver != null) {
            mNetReceiver.setListener(null);
            unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
    }

    /**
     * 隐藏输入法面板
     */
    private void hideInputboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the comment field's window token, so it works even when the field has lost focus.
        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

    }

    /**
     * 拍摄照片
     */
    private void startCheckphoto() {
        Intent intent = new Intent(this, Checkphoto.class);
        startActivity(intent);
        StatService.onEvent(Cloudtree.this, "main", "newfeedphoto", 1);
    }

    /**
     * 拍摄视频
     */
    private void startCheckvideo() {
        // Requests a fresh token before the video picker opens; the recorder entry in onClick does
        // the same.
        Common.initQiniuToken(this, 1);
        Intent intent = new Intent(this, CheckVideoNew.class);
        startActivity(intent);
        StatService.onEvent(Cloudtree.this, "main", "newfeedvideo", 1);
    }

    /**
     * 拍摄脚印
     */
    private void startCheckfootmark() {
        Intent intent = new Intent(this, Publish.class);
        // feedType 1 opens Publish for a footprint; a picked video is sent with feedType 3 in
        // returnDataAndClose.
        intent.putExtra("feedType", 1);
        startActivity(intent);
        StatService.onEvent(Cloudtree.this, "main", "newfootmark", 1);
    }


    /**
     * 隐藏拍摄视图
     */
    private void hideCameraoption() {
        if (view_cameraoption != null)
            view_cameraoption.setVisibility(View.GONE);
        // guideNewFeed locks the drawer while the camera panel shows, so hiding the panel must
        // unlock it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Marks the drawer as active and places the content directly to the right of the panel's
        // current right edge, so the content slides along with the menu.
        isDrawer = true;
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        right.layout(left.getRight(), 0, left.getRight() + display.getWidth(), display.getHeight());
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        isDrawer = false;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Any drawer movement closes the comment popup and the comment input bar, so neither stays
        // over a moving screen.
        PopwinUtil.closePopwinComment();
        if (commentPanaelVisble)
            hideInputPanel();
    }

    /**
     * Translucent state: clears the white flag and, on API 21 and above, makes the status bar
     * see-through again.
     */
    private void setTitlebarTranslate() {
        isTaskbarWhitebg = false;
        refreshMenuIcon();
        if (statusBarTranslate)
            StatusBarCompat.translucentStatusBar(this, true);
    }

    /**
     * 重新设置任务栏背景
     */
    private void setTaskbarWhitebg() {
        // Turns off translucency and gives the status bar a solid color: a semi-transparent gray
        // below API 23 and white from API 23 on.
        StatusBarCompat.translucentStatusBar(this, false);
        if (Build.VERSION.SDK_INT < 23)
            com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, Color.parseColor("#a0707070"), true);
        else
            com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
    }

    /**
     * Opaque state: sets the white flag; the status bar is only recolored when translucency is in
     * use.
     */
    private void setTitlebarWhitebg() {
        isTaskbarWhitebg = true;
        refreshMenuIcon();
        if (statusBarTranslate)
            setTaskbarWhitebg();
    }

    /**
     * 刷新选项卡
     */
    private void refreshBottomNavigate() {

        // Applies currentTabIndex to the whole screen: status bar style, header, list, drawer
        // lock, tab icons and containers; any exception is swallowed, so views not created yet
        // simply leave that step unfinished.
        try {
            if (mBabyShowViewPager != null)
                mBabyShowViewPager.playerStutsChange(currentTabIndex == TAB_PLAZA);
            if (currentTabIndex == TAB_YDS) {
                if (isTaskbarWhitebg)
                    setTitlebarWhitebg();
                else
                    setTitlebarTranslate();
            } else if (currentTabIndex == TAB_PLAZA) {
                // Leaving the new badge on the plaza tab is a one-time event: once seen it is
                // hidden and the flag is stored under the babyshow preferences.
                if (baby_show_new.getVisibility() == View.VISIBLE) {
                    baby_show_new.setVisibility(View.GONE);
                    SharedPreferencesPkg sharedPreferencesPkg = new SharedPreferencesPkg(this, "babyshow");
                    sharedPreferencesPkg.putBoolean("baby_show_new", true);
                }
                if (mBabyShowViewPager != null) {
                    // Bar state 1 on the show page needs an opaque status bar; any other state
                    // keeps it translucent.
                    if (mBabyShowViewPager.getBarState() == 1) {
                        if (statusBarTranslate) {
                            StatusBarCompat.translucentStatusBar(this, false);
                            setTaskbarWhitebg();
                        }
                    } else {
                        if (statusBarTranslate) {
                            StatusBarCompat.translucentStatusBar(this, true);
                        }
                    }
                }
            } else {
                if (statusBarTranslate)
                    setTaskbarWhitebg();
            }
            rl_main_header.setVisibility(currentTabIndex == TAB_YDS ? View.VISIBLE : View.GONE);
            rcv_cloudtree.setVisibility(currentTabIndex == TAB_YDS ? View.VISIBLE : View.GONE);
            // On the feed tab (id 1) the header gets back the alpha reached by scrolling; other
            // tabs use a fixed 153 out of 255.
            rl_main_header.getBackground().mutate().setAlpha(currentTabIndex == 1 ? alpha : 153);

            // The drawer can only be opened from the feed tab.
            drawer.setDrawerLockMode(currentTabIndex == TAB_YDS ? DrawerLayout.LOCK_MODE_UNLOCKED
                    : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            iv_menu_button.setVisibility(currentTabIndex == TAB_YDS ? View.VISIBLE : View.GONE);
            view_yds_icon.setBackgroundResource(currentTabIndex == TAB_YDS ? R.mipmap.icon_yds : R.mipmap.icon_yds_gray);
            view_plaza_icon.setBackgroundResource(currentTabIndex == TAB_PLAZA ? R.mipmap.ic_plaza : R.mipmap.ic_plaza_gray);
            view_message_icon.setBackgroundResource(currentTabIndex == TAB_MESSAGE ? R.mipmap.ic_msg : R.mipmap.ic_msg_gray);
            view_mine_icon.setBackgroundResource(currentTabIndex == TAB_MINE ? R.mipmap.icon_personal : R.mipmap.icon_personal_default);
            view_takephoto.setVisibility(currentTabIndex == TAB_YDS ? View.VISIBLE : View.GONE);

            if (view_mypage != null)
                view_mypage.setVisibility(currentTabIndex == TAB_MINE ? View.VISIBLE : View.GONE);

            if (view_msgindex != null)
                view_msgindex.setVisibility(currentTabIndex == TAB_MESSAGE ? View.VISIBLE : View.GONE);

            // The plaza and message tabs share fl_smallfoot; which fragment appears inside it is
            // set by the fragment transactions in onClick and selectMessageIndex.
            fl_smallfoot.setVisibility(currentTabIndex == TAB_PLAZA ||
                    currentTabIndex == TAB_MESSAGE ? View.VISIBLE : View.GONE);

            PopwinUtil.closePopwinComment();
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_signin:
                // CheckNet returns 0 when there is no network, the same test hasNetwork uses.
                if (CheckNet.checkNet(this) == 0) {
                    ToastUtil.showToast("网络不给力");
                    return;
                }
                Intent intent = new Intent(this, SignInActivity.class);
                startActivity(intent);//签到
                if (iv_signin != null)
                    iv_signin.setBackgroundResource(R.mipmap.ic_signed);
                StatService.onEvent(Cloudtree.this, "main", "signinclick", 1);
                break;
            case R.id.tv_main_title:
                if (currentTabIndex == TAB_YDS) {
                    // Double tap on the title: when more than 10 items down, the list first jumps
                    // to item 6 so the smooth scroll to the top stays short, then the header
                    // resets to transparent.
                    if ((System.currentTimeMillis() - titletick) <= 800l) {
                        if (lastVisibleItem > 10)
                            linearLayoutManager.scrollToPosition(6);
                        rcv_cloudtree.smoothScrollToPosition(0);
                        resetTitlebar(true);
                        StatService.onEvent(Cloudtree.this, "setting", "dbclicktitle", 1);
                    } else {
                        titletick = System.currentTimeMillis();
                        int count = SharePreferencesUtil.getTitleTipcount();
                        // The double-tap hint is shown on at most 3 single taps, counted in
                        // preferences.
                        if (count < 3) {
                            Toast.makeText(this, "双击可快速回到顶部", Toast.LENGTH_LONG).show();
                            SharePreferencesUtil.setTitleTipcount(count + 1);
                        }
                    }
                }
                break;
            case R.id.iv_menu_button:
                drawer.openDrawer(Gravity.LEFT);
                StatService.onEvent(Cloudtree.this, "main", "menu", 1);
                break;
            case R.id.rl_newbaby:
                intent = new Intent(this, Newbaby2.class);
                startActivity(intent);
                StatService.onEvent(Cloudtree.this, "menu", "newbaby", 1);
                // The drawer is closed after the new screen starts, so the menu is already shut on
                // return.
                if (mDrawer.isDrawerOpen(Gravity.START)) {
                    mDrawer.closeDrawer(Gravity.START);
                }
                break;
            case R.id.rl_invite:
                intent = new Intent(this, InviteCodeActivity.class);
                startActivity(intent);
                StatService.onEvent(Cloudtree.this, "menu", "invitecode", 1);
                // Closing the drawer waits 500 ms so the invite screen can open first.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mDrawer.isDrawerOpen(Gravity.START))
                            mDrawer.closeDrawer(Gravity.START);
                    }
                }, 500);
                break;
            case R.id.rl_yds_bg:
                // Switching to the feed tab also replays an invite guide that was put off while
                // another tab was showing.
                if (currentTabIndex != TAB_YDS) {
                    currentTabIndex = TAB_YDS;
                    refreshBottomNavigate();
                    if (inviteFriendType != -1)
                        guideInviteFriend(inviteFriendType);
                    StatService.onEvent(Cloudtree.this, "main", "ydsclick", 1);
                } else {
                    // A tap on the already selected feed tab refreshes the space list, unless the
                    // tap came from BROADCAST_REFRESH_FEED (which sets the tag) or a refresh is
                    // already running; REFRESH_COMPLETE equals 2, which refreshSpace treats as a
                    // space-list request.
                    if (rl_yds_bg.getTag() == null && refreshStatus != REFRESH_START) {
                        if (lastVisibleItem > 10)
                            linearLayoutManager.scrollToPosition(6);
                        rcv_cloudtree.smoothScrollToPosition(0);
                        resetTitlebar(true);
                        refreshSpace(true, REFRESH_COMPLETE);
                    }
                }
                // The tag is cleared on every tap, so the skip only applies to the one click that
                // set it.
                rl_yds_bg.setTag(null);

                break;
            case R.id.rl_plaza_bg:
                // Plaza tab: the show fragment is added once and shown over a hidden message
                // fragment; tapping the tab while it is already selected asks the fragment to
                // refresh.
                LogUtil.d("tag21", "选择宝宝秀");
                AppConst.FOOT_PRINT_CHANGE = 1;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (mBabyShowViewPager == null) {
                    mBabyShowViewPager = new BabyShowViewPager();
                    transaction.add(R.id.fl_smallfoot, mBabyShowViewPager);
                }
                if (messageIndexFragment != null) {
                    transaction.hide(messageIndexFragment);
                }
                transaction.show(mBabyShowViewPager);
                transaction.commit();
                LogUtil.d("tag21", currentTabIndex + ",2");
                if (currentTabIndex != TAB_PLAZA) {
                    currentTabIndex = TAB_PLAZA;
                    refreshBottomNavigate();
                    StatService.onEvent(Cloudtree.this, "main", "plazaclick", 1);
                } else {
                    if (mBabyShowViewPager != null) {
                        mBabyShowViewPager.startRefresh();
                    }
                }
                break;
            case R.id.rl_message_bg:
                // Opening the message tab dismisses its new dot for good.
                mIvMsgNew.setVisibility(View.GONE);
                selectMessageIndex();
                break;
            case R.id.rl_mine_bg:
                if (currentTabIndex != TAB_MINE) {
                    currentTabIndex = TAB_MINE;
                    refreshBottomNavigate();
                    // The personal page is inflated from its stub only on the first visit.
                    if (view_mypage == null)
                        initMypage();
                    StatService.onEvent(Cloudtree.this, "main", "myclick", 1);
                }
                break;
            case R.id.rl_cameraoption:
            case R.id.rl_close_bg:
                rl_close_bg.setVisibility(View.GONE);
                hideCameraoption();
                break;
            case R.id.rl_shareoption:
                view_shareoption.setVisibility(View.GONE);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            case R.id.rl_photo_entry:
                hideCameraoption();
                startCheckphoto();
                break;

            case R.id.rl_video_entry:
                hideCameraoption();
                startCheckvideo();
                break;
            case R.id.rl_littlefoot_entry:
                hideCameraoption();
                startCheckfootmark();
                break;
            case R.id.rl_camera_entry:
                Common.initQiniuToken(this, 1);
                hideCameraoption();
                startActivity(new Intent(this, VideoRecordActivity.class).putExtra("video_from", 1));
                break;
            // Closing the guide overlay resets all guide views and unlocks the drawer, then acts
            // on the guide type stored in the mask's tag.
            case R.id.rl_mask:
                guideInviteShowing = false;
                // The tag is unboxed without a null check, so every path that shows the mask must
                // set its tag.
                int guideType = (Integer) rl_mask.getTag();
                rl_mask.setVisibility(View.GONE);
                iv_center_guide.setVisibility(View.GONE);
                view_guide_invite1.setVisibility(View.GONE);
                view_guide_invite2.setVisibility(View.GONE);
                view_guide_feed.setVisibility(View.GONE);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                if (guideType == 1) {
                    startCheckphoto();
                } else if (guideType == 2) {
                    StatService.onEvent(Cloudtree.this, "main", "guideInvite", 1);
                    intent = new Intent(this, InvitePageActivity.class);
                    intent.putExtra("relation", Common.getRelationEntity("其他"));
                    startActivity(intent);
                } else if (guideType == 3) {
                    Intent i = new Intent(this, Relation.class);
                    i.putExtra("action", 103);
                    i.putExtra("KEY_NEEDRELATION_SET", true);
                    startActivity(i);
                }
                break;
            case R.id.view_takephoto:
                guideNewFeed();
                StatService.onEvent(Cloudtree.this, "main", "newfeed", 1);
                break;
            case R.id.tv_submit:
                // The tag is set by the text watcher only while the field holds text, so an empty
                // field makes the button do nothing.
                if (tv_submit.getTag() != null) {
                    String comment = et_comment.getText().toString();
                    // Text made only of spaces is rejected.
                    if (TextUtils.isEmpty(comment.replace(" ", ""))) {
                        Toast.makeText(this, "亲,评论不能为空哦~~", Toast.LENGTH_SHORT).show();
                    } else {
                        // The reply target is 0 when commenting on the feed directly or when the
                        // selected comment is the user's own; otherwise it is the selected
                        // comment's id.
                        if (Service.spaceId > 0 && feedId > 0l) {
                            Feed.comment(Service.spaceId, feedId, comment,
                                    (Service.mCommentEntity == null || Service.mCommentEntity.getUid() == Service.uid) ? 0l : Service.mCommentEntity.getId(), false);
                            hideInputPanel();
                        }
                    }
                    StatService.onEvent(Cloudtree.this, "main", "talksubmit", 1);
                }
                break;
            case R.id.rl_clean_bg:
                // Cache cleanup runs on a new thread and refuses while an upload task exists; it
                // empties the four cache directories but keeps the roots (deleteDir false), each
                // deleted entry posts MSG_CUT_CAPACITY, and MSG_CUT_2ZERO finally sets the total
                // to zero.
                if (Settings.totalFileSize > 0) {
                    DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    if (UploadTask.hasUploadtask()) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(Cloudtree.this, "亲~上传文件时不能清理缓存哦~", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        File capture = new File(AppConst.CAPTURE_DIRECTORY);
                                        if (capture != null && capture.exists())
                                            delete(capture, false);

                                        File upload = new File(AppConst.UPLOAD_DIRECTORY);
                                        if (upload != null && upload.exists())
                                            delete(upload, false);

                                        File video = new File(AppConst.RECORD_DIRECTORY);
                                        if (video != null && video.exists())
                                            delete(video, false);

                                        File tmpfile = new File(AppConst.TMPFILE_DIRECTORY);
                                        if (tmpfile != null && tmpfile.exists())
                                            delete(tmpfile, false);

                                        mHandler.sendEmptyMessage(MSG_CUT_2ZERO);
                                    }
                                }
                            }).start();
                            StatService.onEvent(Cloudtree.this, "main", "clean", 1);
                        }
                    }.putParameter("leftColor", Color.parseColor("#ff0000")).putParameter("leftCommand", "清除")
                            .putParameter("rightCommand", "取消").putParameter("closeEnabled", true)
                            .putParameter("prompt", "清理缓存数据"));
                } else
                    Toast.makeText(this, "当前没有可清理内容", Toast.LENGTH_LONG).show();
                break;
            case R.id.rl_about_bg:
                intent = new Intent(this, About.class);
                startActivity(intent);
                StatService.onEvent(Cloudtree.this, "main", "about", 1);
                break;
            case R.id.rl_friend:// 朋友
                // Scene 0 shares to a single friend and scene 1 to the friends' feed; the share
                // fields are cleared afterwards so a later share needs a new apply result.
                Utils.wechatShare(Cloudtree.this, 0, sharePicpath, shareTitle, shareContent, shareUrl);
                sharePicpath = "";
                shareTitle = "";
                shareContent = "";
                shareUrl = "";
                view_shareoption.setVisibility(View.GONE);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                StatService.onEvent(Cloudtree.this, "share", "xwfriend1", 1);
                break;
            case R.id.rl_friendregion:// 朋友圈
                Utils.wechatShare(Cloudtree.this, 1, sharePicpath, shareTitle, shareContent, shareUrl);
                sharePicpath = "";
                shareTitle = "";
                shareContent = "";
                shareUrl = "";
                view_shareoption.setVisibility(View.GONE);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                StatService.onEvent(Cloudtree.this, "share", "wxpengyq1", 1);
                break;
            case R.id.rl_account_bg:// 我的账户
                intent = new Intent(this, PersonalMessageActivity.class);
                // The profile screen gets the current user's id, avatar and nickname from Service.
                intent.putExtra("huid", Service.uid);
                intent.putExtra("imgUrl", Service.avatarurl);
                intent.putExtra("name", Service.nickname);
                startActivity(intent);
                StatService.onEvent(Cloudtree.this, "main", "myaccount", 1);
                break;
            case R.id.rl_user_bg:
                intent = new Intent(this, Myuser.class);
                startActivity(intent);
                StatService.onEvent(Cloudtree.this, "main", "user", 1);
                break;
            case R.id.rl_mymsg_bg:// 我的消息
                StatService.onEvent(Cloudtree.this, "main", "mymsg", 1);
                break;
        }
    }

    /**
     * 消息引导页面
     */
    private void selectMessageIndex() {
        // First entry to the message tab loads the fragment's data and asks for unread counts;
        // tapping the tab again triggers a pull refresh; either way the message fragment is shown
        // and the show fragment hidden.
        FragmentManager fragmentManager;
        FragmentTransaction transaction;
        if (currentTabIndex != TAB_MESSAGE) {
            currentTabIndex = TAB_MESSAGE;
            // staticLoad and startRefresh are only called once the fragment's refresh view exists,
            // which it does not before the fragment has been added.
            if (messageIndexFragment != null && messageIndexFragment.getmXrefMsgindex() != null) {
                messageIndexFragment.staticLoad();
            }
            refreshBottomNavigate();
            MessageModel.countUnread();

            StatService.onEvent(Cloudtree.this, "main", "messageclick", 1);
        } else {
            if (messageIndexFragment != null && messageIndexFragment.getmXrefMsgindex() != null) {
                messageIndexFragment.getmXrefMsgindex().startRefresh();
            }
        }

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        if (messageIndexFragment == null) {
            messageIndexFragment = new MessageIndexFragment();
            transaction.add(R.id.fl_smallfoot, messageIndexFragment);
        }
        if (mBabyShowViewPager != null) {
            transaction.hide(mBabyShowViewPager);
        }
        transaction.show(messageIndexFragment);
        transaction.commit();
    }

    /**
     * 引导新建脚印
     */
    private void guideNewFeed() {
        // Opens the camera option panel, inflating it from its stub the first time, and locks the
        // drawer until the panel is closed.
        PopwinUtil.closePopwinComment();

        if (view_cameraoption == null)
            initCameraoption();
        else {
            rl_close_bg.setVisibility(View.VISIBLE);
            view_cameraoption.setVisibility(View.VISIBLE);
        }
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    /**
     * 空间进入失败
     */
    private void spaceEnterFailed() {
        // On a failed enter the feed list keeps only the local uploads still pending, so the user
        // still sees unsent items.
        Feed.getFeedList().clear();
        Feed.addUploadFeed(UploadTask.getCombineUploadlist());
        mainAdapter.refreshData(true, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the home-key flag kept by BaseActivity once the screen is visible again.
        if (isPressHomeKey) {// 回去前台后重置点击home键标志位
            isPressHomeKey = false;
        }
    }

    /**
     * 判断是否有网络
     *
     * @return
     */
    private boolean hasNetwork() {
        int netType = CheckNet.checkNet(this);
        if (netType == 0)
            return false;
        else
            return true;
    }

    /**
     * 刷新空间
     *
     * @param type 1 请求配置, 2 请求空间列表, 其他 请求空间设置信息
     * @return true 刷新执行成功 false 刷新执行失败
     */
    public boolean refreshSpace(boolean needCheckNet, int type) {
        // Type selects the first request: 1 asks for config, 2 for the space list, anything else
        // for the current space's settings. Each later step follows through broadcastReceiver.
        // Returns false only when a network check was asked for and failed.
        if (needCheckNet && !hasNetwork()) {
            Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
            return false;
        }

        refreshStatus = REFRESH_START;
        MessageModel.countUnread();

        if (type == 1) {
            Common.config(this, false);
        } else {
            // The loading animation is shown only for list and settings refreshes; a config
            // refresh leaves the list as it is.
            mainAdapter.setWaitingResource(R.anim.anim_loading1);
            if (type == 2)
                Space.list();
            else
                Space.settingInfo();
        }
        // Each call queues a 15-second fallback that ends the spinner; the enter result removes
        // all queued ones.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_SPACELIST_TIMEOUT, 15000l);
        return true;
    }

    /**
     * 重置标题栏
     *
     * @param resetOrOpaque 重置标题栏 或 显示不透明
     */
    private void resetTitlebar(boolean resetOrOpaque) {
        // true resets to the top state: scrollY 0, header alpha 0 and title color #00000000. false
        // forces the opaque state: header alpha 255, title #ff000000, and scrollY set to the
        // header item's height so later scrolling starts from there.
        scrollY = resetOrOpaque ? 0 : mainAdapter == null ? 0 : mainAdapter.getHeaderMeasureHeight();
        rl_main_header.getBackground().mutate().setAlpha(resetOrOpaque ? 0 : 255);
        tv_main_title.setTextColor(Color.parseColor(String.format("#%02x000000", resetOrOpaque ? 0 : 255)));
    }

    /**
     * 刷新顶部菜单图标
     */
    private void refreshMenuIcon() {
        // The red menu icon marks spaces with new activity, as counted in
        // Service.newActivitiesNumofspace.
        iv_menu_button.setImageResource(Service.newActivitiesNumofspace > 0 ? R.mipmap.ic_menu2_red : R.mipmap.ic_menu2);
    }

    /**
     * 设置页面左侧空间列表
     */
    private void setSpaceList() {
        // Picking a space closes the drawer, returns the feed to the top and requests that space's
        // settings (type 3), which leads on to member and enter; both footprint flags make the
        // footprint screen reload.
        CloudLinearLayoutManager mCloudLinearLayoutManager = new CloudLinearLayoutManager(this);
        mCloudLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_space_list.setLayoutManager(mCloudLinearLayoutManager);
        spaceListAdapter = new SpaceListAdapter(this, new SpaceListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick() {
                drawer.closeDrawer(Gravity.START);
                resetTitlebar(true);
                linearLayoutManager.scrollToPosition(0);
                refreshSpace(true, 3);
                refreshMenuIcon();
                AppConst.FOOT_PRINT_CHANGE = 1;
                AppConst.REFRESH_FOOT = true;
            }
        });
        spaceListAdapter.setData(Space.getSpaceList());
        rcv_space_list.setAdapter(spaceListAdapter);
    }


    /**
     * Handles every action registered in setupBroadcast by comparing action names one by one; a
     * RESULT extra of 1 means success, and the default of 2 means failure.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);
            if (action.equals("BOARDCAST_UPLOAD_PROGRESS")) {// 上传进度
                // Progress 0 starts a 10-minute fallback that hides the upload bar; 100 with
                // completeUpload hides it after 5 seconds and runs, or puts off, the invite guide
                // for a space with 0 feeds.
                int percentage = intent.getIntExtra("progress", 0);
                setUploadProgress(percentage);
                if (percentage == 0) {
                    mHandler.removeMessages(MSG_CHECKUPLOAD_TIMEOUT);
                    mHandler.sendEmptyMessageDelayed(MSG_CHECKUPLOAD_TIMEOUT, 10 * 60 * 1000);
                } else if (percentage == 100) {
                    boolean completeUpload = intent.getBooleanExtra("completeUpload", false);
                    LogUtil.d("TREE_BASE", "BOARDCAST_UPLOAD_PROGRESS completeUpload:" + completeUpload);
                    LogUtil.e("tag21","cloudtree postfoot");
                    // The footprint screen is told on every 100 percent event, whether or not the
                    // whole upload is complete.
                    EventBus.getDefault().post(new MessageEvent("footPrintComplete"));
                    if (completeUpload) {
                        mHandler.removeMessages(MSG_CHECKUPLOAD_TIMEOUT);
                        mHandler.sendEmptyMessageDelayed(MSG_CHECKUPLOAD_TIMEOUT, 5000);
                        if (currentTabIndex == TAB_YDS)
                            guideInviteFriend(0);
                        else
                            inviteFriendType = 0;
                    }
                }
            } else if (action.equals("RECEIVE_FEEDDELETE_RESULT")) {// 删除脚印
                // After a delete, both lists are redrawn, the stored space-enter data is cleared
                // and the space's list entry is refreshed; an empty feed list resets the header to
                // transparent.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    mainAdapter.notifyDataSetChanged();
                    spaceListAdapter.notifyDataSetChanged();
                    SharePreferencesUtil.setSpaceEnter("");
                    AppConst.FOOT_PRINT_CHANGE = 1;
                    AppConst.REFRESH_FOOT = true;

                    EventBus.getDefault().post(new MessageEvent("删除"));
                    Space.refreshSpaceList(Service.spaceId);
                    if (Feed.getFeedList().size() == 0) {
                        resetTitlebar(true);
                        setTitlebarTranslate();
                    }
                }
            } else if (action.equals("RECEIVE_REFRESH_LISTITEM")) {// 刷新列表的某一项记录
                // Type 1 positions count from after the adapter's header rows; for example, with a
                // minimum item count of 2, position 3 refreshes row 5. Type 2 refreshes a row of
                // the space list.
                int pos = intent.getIntExtra("position", -1);
                if (pos != -1) {
                    int type = intent.getIntExtra("KEY_LISTTYPE", 1);
                    if (type == 1)
                        mainAdapter.refreshPosition(mainAdapter.getMinItemCount() + pos);
                    else if (type == 2)
                        spaceListAdapter.notifyItemChanged(pos);
                }
            } else if (action.equals("BOARDCAST_UPLOAD_FAILED")) {// 上传失败
                // A failure report keeps the bar up for 120 seconds before it is hidden.
                int failedNum = intent.getIntExtra("failedNum", 0);
                if (failedNum > 0) {
                    setUploadFailed(failedNum);
                    mHandler.sendEmptyMessageDelayed(MSG_CHECKUPLOAD_TIMEOUT, 120 * 1000);
                }
            } else if (action.equals("RECEIVE_COMMON_CONFIG_RESULT")) {// 配置信息
                // A nonzero refreshAuth logs out and opens Login; otherwise the first success
                // shows the version prompt when a new version exists, or starts uploads when the
                // user is logged in, and every success continues with Space.list.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    int refreshAuth = intent.getIntExtra("refreshAuth", 0);
                    if (refreshAuth != 0) {
                        Service.logout();
                        Intent i1 = new Intent(Cloudtree.this, Login.class);
                        startActivity(i1);
                    } else {
                        if (!isConfigRequestOnce) {// config 请求一次之后不再请求
                            isConfigRequestOnce = true;
                            if (AppConst.mVersionData != null && AppConst.mVersionData.getHaveversion())
                                mHandler.sendEmptyMessage(MSG_CHECK_VERSION);
                            else if (!TextUtils.isEmpty(Service.auth)) {
                                UploadTask.startUploadTask();
                            }

                        }
                        // A pending relation setup clears isPageV, so the chain runs through to
                        // enter and the relation guide can appear.
                        if (AppConst.needRelationSet || AppConst.needRelationSetAllways) {
                            isPageV = false;
                        }
                        Space.list();
                    }
                }

            } else if (action.equals("RECEIVE_SPACELIST_RESULT")) {// 空间列表
                int result = intent.getIntExtra("RESULT", 2);

                if (result == 1) {
                    // The space-list adapter gets the new data at once; the follow-up choice waits
                    // until checkSpaceIdExist calls back, then runs on the main thread.
                    final ArrayList<SpaceListEntity> spaceList = Space.getSpaceList();
                    spaceListAdapter.setData(spaceList);
                    Space.checkSpaceIdExist(new Runnable() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Without a current space, an empty list means the user has no
                                    // record yet and must create one; otherwise the first space is
                                    // stored as current.
                                    if (Service.spaceId == 0 && spaceList != null) {
                                        if (spaceList.size() <= 0) {//说明是新用户, 没有建档
                                            LogUtil.e("TREE_BASE", "RECEIVE_SPACELIST_RESULT Newbaby2--->");
                                            Intent intent = new Intent(Cloudtree.this, Newbaby2.class);
                                            intent.putExtra("CONSTANT_MUST_ADDBABY", true);
                                            startActivity(intent);
                                            return;
                                        } else {
                                            SharePreferencesUtil.setSpaceId(spaceList.get(0).getSpaceId());
                                            spaceListAdapter.notifyDataSetChanged();
                                            rcv_space_list.scrollToPosition(0);
                                        }
                                    }
                                    // Normally continues the chain with settings; after a return
                                    // from the background (isPageV) it stops here once.
                                    if (!isPageV) {
                                        Space.settingInfo();
                                        refreshMenuIcon();
                                    } else
                                        isPageV = false;
                                }
                            });
                        }
                    });

                    // tv_clean_memo is only set after the personal page is inflated, so this null
                    // check stands for the page existing.
                    if (tv_clean_memo != null) {
                        setAccountinfo();
                        refreshBindstatus();
                    }
                } else if (result == 2 || result == 3) {
                    isPageV = false;
                }
            } else if (action.equals("RECEIVE_SETTINGINFO_RESULT")) {// 空间设置信息
                int result = intent.getIntExtra("RESULT", 2);

                // Settings received: ask for members next and redraw the header row at position 0.
                if (result == 1) {
                    Space.member();
                    mainAdapter.refreshPosition(0);
                }
            } else if (action.equals("RECEIVE_ENTER_RESULT")) {// 空间进入
                // Enter ends every refresh path: it closes the splash if still open, hides the
                // spinner, removes the timeout and ends the pull animation, whether it succeeded
                // or not.
                closeSplash();
                int result = intent.getIntExtra("RESULT", 2);
                refreshStatus = REFRESH_COMPLETE;
                mainAdapter.setWaitingResource(R.color.transparent);

                mHandler.removeMessages(MSG_CHECK_SPACELIST_TIMEOUT);
                refresh_cloudtree.onRefreshComplete();
                if (result == 1) {
                    if (Space.isSigned()) {
                        if (iv_signin != null)
                            iv_signin.setBackgroundResource(R.mipmap.ic_signed);
                    } else {
                        if (iv_signin != null)
                            iv_signin.setBackgroundResource(R.drawable.sign_selecter);
                    }
                    UploadTask.onForceWifi();
                    mainAdapter.onWifi();
                    mainAdapter.refreshData(true, true);
                    int listCount = intent.getIntExtra("LIST_COUNT", 0);
                    // Fewer items than the suggested page size means there is no further page, so
                    // the load-more footer is hidden.
                    if (listCount < Space.getSuggestCount())
                        mainAdapter.setShowFooter(false);

                    SpaceEnterEntity enterEntity = Space.getEnterEntity();

                    // needRelationSet is used up here; the relation guide shows when the enter
                    // data has no relation id or name, or when needRelationSetAllways forces it.
                    if (enterEntity != null && AppConst.needRelationSet) {
                        AppConst.needRelationSet = false;
                        if (enterEntity.getRelationId() == 0 || TextUtils.isEmpty(enterEntity.getRelationName()) || AppConst.needRelationSetAllways) {
                            AppConst.needRelationSetAllways = false;
                            rl_mask.setVisibility(View.VISIBLE);
                            rl_mask.setBackgroundColor(Color.parseColor("#C0000000"));
                            iv_center_guide.setVisibility(View.VISIBLE);
                            iv_center_guide.setImageResource(R.mipmap.picture_guide_relationset);
                            rl_mask.setOnClickListener(Cloudtree.this);
                            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            rl_mask.setTag(3);
                        }
                    }


                    SettinginfoEntity entity = Space.getSettingInfo();
                    if (entity != null) {
                        tv_main_title.setText(entity.getName());
                        // On another tab the method returns here, skipping the empty-space guide,
                        // the scroll reset and the invite guide.
                        if (currentTabIndex != TAB_YDS)
                            return;
                        // An empty space shows the upload guide at most once per calendar day,
                        // compared as a yyyy-MM-dd string stored in preferences.
                        if (entity.getFeedCount() == 0 && listCount == 0) {
                            String date = Service.getFormatter("yyyy-MM-dd").format(new Date());
                            if (!date.equals(SharePreferencesUtil.getGuideuploadDate())) {
                                rl_mask.setVisibility(View.VISIBLE);
                                rl_mask.setBackgroundColor(Color.parseColor("#C0000000"));
                                view_guide_feed.setVisibility(View.VISIBLE);
                                view_guide_feed.setBackgroundResource(R.mipmap.picture_guide1);
                                rl_mask.setOnClickListener(Cloudtree.this);
                                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                SharePreferencesUtil.setGuideuploadDate(date);
                                rl_mask.setTag(1);
                            }
                        }
                    }
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                    resetTitlebar(true);
                    if (isTaskbarWhitebg)
                        setTitlebarTranslate();
                    // After entering, the invite guide is checked for a space holding exactly 1
                    // feed, or put off until the feed tab is selected.
                    if (currentTabIndex == TAB_YDS)
                        guideInviteFriend(1);
                    else
                        inviteFriendType = 1;

                } else if (result == 2 || result == 3) {
                    int resultCode = intent.getIntExtra("RESULT_CODE", -1);
                    // With result code 1540 the stored space id is reset to 0 and the list is
                    // requested again, so the list result picks the first space; any other failure
                    // falls back to the pending uploads.
                    if (resultCode == 1540) {
                        SharePreferencesUtil.setSpaceId(0l);
                        Space.list();
                    } else {
                        spaceEnterFailed();
                    }

                }
            } else if (action.equals("RECEIVE_SPACEMEMBER_RESULT")) {// 空间成员
                // Members received: enter the space, the last request of the chain.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1)
                    Space.enter();

            } else if (action.equals("BROADCAST_EXIT_MAIN")) {// 退出主页
                // exitApp ends the whole process through killProcessArbitrary; otherwise only this
                // activity finishes.
                boolean exitApp = intent.getBooleanExtra("exitApp", false);
                if (exitApp)
                    killProcessArbitrary();
                else
                    finish();
            } else if (action.equals("RECEIVE_BACKOUT_RESULT")) {// 空间退出
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    // When the user left the current space, the stored id is cleared and the
                    // drawer opened so another space can be chosen; the list is requested in both
                    // cases.
                    boolean isself = intent.getBooleanExtra("isself", false);
                    if (isself) {
                        SharePreferencesUtil.setSpaceId(0l);
                        drawer.openDrawer(Gravity.LEFT);
                    }
                    Space.list();

                }
            } else if (action.equals("RECEIVE_LIKE_RESULT")) {// 喜欢
                // Like and unlike both redraw the same feed and tell the detail screen with
                // ispraise true.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    long feedId = intent.getLongExtra("feedId", -1l);
                    long spaceId = intent.getLongExtra("spaceId", -1l);
                    mainAdapter.refreshLike(feedId, spaceId);
                    LocalBroadcast.getLocalBroadcast(Cloudtree.this).sendBroadcast(
                            new Intent("BROADCAST_REFRESH_FEEDDETAIL").putExtra("ispraise", true).putExtra("feedId", feedId)
                                    .putExtra("spaceId", spaceId));
                }
            } else if (action.equals("RECEIVE_CLIKE_RESULT")) {// 取消喜欢
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    long feedId = intent.getLongExtra("feedId", -1l);
                    long spaceId = intent.getLongExtra("spaceId", -1l);
                    mainAdapter.refreshLike(feedId, spaceId);
                    LocalBroadcast.getLocalBroadcast(Cloudtree.this).sendBroadcast(
                            new Intent("BROADCAST_REFRESH_FEEDDETAIL").putExtra("ispraise", true).putExtra("feedId", feedId)
                                    .putExtra("spaceId", spaceId));
                }
            } else if (action.equals("RECEIVE_COMMENT_RESULT")) {// 评论
                // The comment's feed becomes the current feedId; the list row is updated only for
                // the current space, through the selected comment when replying.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    feedId = intent.getLongExtra("feedId", -1l);
                    long spaceId = intent.getLongExtra("spaceId", -1l);
                    String comment = intent.getStringExtra("comment");
                    boolean isdetail = intent.getBooleanExtra("isdetail", false);
                    if (spaceId == Service.spaceId) {
                        if (Service.mCommentEntity == null)
                            mainAdapter.refreshComment(feedId, spaceId, comment);
                        else
                            mainAdapter.refreshComment(Service.mCommentEntity, comment);
                    }
                    if (isdetail)
                        LocalBroadcast.getLocalBroadcast(Cloudtree.this).sendBroadcast(
                                new Intent("BROADCAST_REFRESH_FEEDDETAIL"));
                }
            } else if (action.equals("RECEIVE_FEEDLIST_RESULT")) {// 脚印列表
                // A page of feeds is drawn only if it belongs to the current space and the current
                // enter time, so a late page from an earlier enter is not shown.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    int listCount = intent.getIntExtra("LIST_COUNT", 0);
                    SpaceEnterEntity enter = Space.getEnterEntity();
                    SettinginfoEntity settingInfo = Space.getSettingInfo();

                    if (enter != null && settingInfo != null) {
                        long sId = intent.getLongExtra("spaceId", -1l);
                        long enterTime = intent.getLongExtra("enterTime", -1l);
                        if (sId == settingInfo.getSpaceId() && enterTime == enter.getEnterTime())
                            mainAdapter.notifyDataSetChanged();
                    }
                    if (listCount < Space.getSuggestCount())
                        mainAdapter.setShowFooter(false);
                }
                // Runs on failure too, so load-more can be tried again.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                loadingStatus = LOADING_COMPLETE;
            } else if (action.equals("RECEIVE_FEED_APPLYAPP_RESULT")) {// 申请应用分享
                // Apply type 1 opens the share panel with the returned picture, title, text and
                // link; the drawer stays locked until the panel closes.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    byte type = intent.getByteExtra("APPLY_TYPE", (byte) 1);
                    if (type == 1) {
                        sharePicpath = intent.getStringExtra("picpath");
                        shareTitle = intent.getStringExtra("title");
                        shareContent = intent.getStringExtra("content");
                        shareUrl = intent.getStringExtra("url");

                        if (view_shareoption == null)
                            initShareoption();
                        else
                            view_shareoption.setVisibility(View.VISIBLE);
                        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }

                } else if (result == 2 || result == 3) {
                    Toast.makeText(Cloudtree.this, "分享失败,请检查网络!", Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("RECEIVE_FEEDCREATE_RESULT")) {// 创建脚印
                // A created feed updates its list row only when it belongs to this login and the
                // current space; a failure is matched to its upload by pubtime.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    String auth = intent.getStringExtra("auth");
                    String spaceId = intent.getStringExtra("spaceId");
                    String feedId = intent.getStringExtra("feedId");
                    String pubtime = intent.getStringExtra("pubtime");
                    String subject = intent.getStringExtra("subject");
                    if (Service.auth.equals(auth) && String.valueOf(Service.spaceId).equals(spaceId))
                        mainAdapter.refreshItembyFields(pubtime, subject, feedId);
                    if (!TextUtils.isEmpty(spaceId))
                        spaceListAdapter.addRecord(spaceId);
                } else if (result == 2 || result == 3) {
                    String pubtime = intent.getStringExtra("pubtime");
                    UploadTask.createFeedFail(pubtime);
                }
                // The footprint screen is told after every create result, success or failure.
                EventBus.getDefault().post(new MessageEvent("制作小脚印"));

            } else if (action.equals("RECEIVE_FEEDEDIT_RESULT")) {// 编辑脚印
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    String feedId = intent.getStringExtra("feedId");
                    UploadTask.editFeedSuccess(feedId);
                } else if (result == 2 || result == 3) {
                    String feedId = intent.getStringExtra("feedId");
                    UploadTask.editFeedFail(feedId);
                }
            } else if (action.equals("RECEIVE_UI_UPDATE")) {
                // Item position and height are saved first, for every UI type, so the keyboard
                // scroll can use them.
                int uiType = intent.getIntExtra("UI_TYPE", -1);
                scrollItemPosition = intent.getIntExtra("itemPosition", 0);
                scrollItemHeight = intent.getIntExtra("itemHeight", 0);
                switch (uiType) {
                    // Commenting on a feed: any selected comment is cleared so submit posts to the
                    // feed itself.
                    case 1:// 评论脚印
                        showInputPanel();

                        String towho;
                        Service.mCommentEntity = null;
                        feedId = intent.getLongExtra("feedId", 0l);
                        et_comment.setHint("");
                        view_takephoto.setVisibility(View.GONE);
                        ll_publish_comment.setVisibility(View.VISIBLE);
                        resetTitlebar(false);
                        break;
                    // Replying: Service.mCommentEntity must already be set by the sender; the hint
                    // names its author, or shows its uid when there is no nickname, and stays
                    // empty for the user's own comment.
                    case 2:// 回复评论
                        showInputPanel();

                        feedId = Service.mCommentEntity.getFeedId();
                        towho = Service.mCommentEntity.getNickname();
                        if (Service.mCommentEntity.getUid() != Service.uid) {
                            et_comment.setHint("回复" + (TextUtils.isEmpty(towho) ? ("uid:(" + Service.mCommentEntity.getUid() + ")") : towho));
                        } else
                            et_comment.setHint("");
                        view_takephoto.setVisibility(View.GONE);
                        ll_publish_comment.setVisibility(View.VISIBLE);
                        resetTitlebar(false);
                        break;
                    case 4:// 打开侧边栏
                        drawer.openDrawer(Gravity.LEFT);
                        break;
                    case 6:// 新建脚印
                        guideNewFeed();
                        break;
                    case 7:// 更新脚印
                        mainAdapter.notifyDataSetChanged();
                        break;
                }
            } else if (action.equals("RECEIVE_SWITCH_2BABYSHOW")) {
                try {
                    rl_plaza_bg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_plaza_bg.performClick();
                        }
                    }, 500);
                } catch (Throwable e) {

                }
            } else if (action.equals("RECEIVE_STOP_SCROLL")) {
                rcv_cloudtree.stopScroll();
            } else if (action.equals("BROADCAST_REFRESH_FEED")) {
                if (currentTabIndex != TAB_YDS) {
                    rl_yds_bg.setTag(TAB_YDS);
                    rl_yds_bg.performClick();
                }
                int position = intent.getIntExtra("position", 0);
                mainAdapter.refreshData(false, false);
                if (!guideInviteShowing && position != -1) {
                    linearLayoutManager.scrollToPositionWithOffset(mainAdapter.getMinItemCount() + position, mainHeaderHeight);
                    drawer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                                resetTitlebar(false);
                                if (!isTaskbarWhitebg)
                                    setTitlebarWhitebg();
                            }
                        }
                    }, 200l);
                }
            } else if (action.equals("BROADCAST_REFRESH_CAPACITY")) {
                // Bytes to megabytes with one decimal; for example 5,347,737 bytes is about 5.1,
                // shown as "5.1M".
                if (tv_clean_memo != null) {
                    float fsize = Settings.totalFileSize / 1048576f;
                    fsize = Math.round(fsize * 10f) / 10f;
                    tv_clean_memo.setText(fsize + "M");
                }
            } else if (action.equals("BROADCAST_REFRESH_ACCOUNTINFO")) {
                if (tv_clean_memo != null) {
                    setAccountinfo();
                    refreshBindstatus();
                }
            } else if (action.equals("RECEIVE_MESSAGE_COUNT_UNREAD")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1)
                    setMymsgPrompt();
            } else if (action.equals("RECEIVE_BIND_WEIXIN_RESULT")) {
                refreshBindstatus();
            } else if (action.equals("BROADCAST_VIDEO_PATH_1_3")) {
                // A recorded video path is turned into an entity and sent to Publish without the
                // duration check, since the entity's duration is a placeholder.
                String videopath = intent.getStringExtra("videopath");
                LogUtil.d("TREE_VIDEO", "BROADCAST_VIDEO_PATH filePath: " + videopath);
                if (!TextUtils.isEmpty(videopath)) {
                    SingleVideoEntity mCurrentVideo = getVideoEntity2(videopath);
                    if (mCurrentVideo != null) {
                        doCheckVideo(mCurrentVideo, false);
                    }
                }
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in this order: share panel, camera panel, comment bar, open drawer;
        // with none of them showing, the task goes to the background instead of finishing.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (view_shareoption != null && view_shareoption.getVisibility() == View.VISIBLE) {
                view_shareoption.setVisibility(View.GONE);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else if (view_cameraoption != null && view_cameraoption.getVisibility() == View.VISIBLE) {
                hideCameraoption();

            } else if (commentPanaelVisble)
                hideInputPanel();
            else if (mDrawer.isDrawerOpen(Gravity.START))
                mDrawer.closeDrawer(Gravity.START);
            else {
                moveTaskToBack(true);

            }
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false.
        switch (msg.what) {
            case MSG_CHECK_TIMEOUT:// 加载脚印超时
                // Load-more timed out: back to prepare so the next idle scroll can retry.
                loadingStatus = LOADING_PREPARE;
                break;
            case MSG_CHECKUPLOAD_TIMEOUT:// 隐藏上传进度
                hideUploadProgress();
                break;
            case MSG_CHECK_SPLASHCLOSE:// 闪屏消失
                closeSplash();
                break;
            case MSG_CHECK_SPACELIST_TIMEOUT:// 加载空间列表超时
                // Same cleanup as an enter result, used when no enter result arrives within 15
                // seconds.
                refreshStatus = REFRESH_COMPLETE;
                mainAdapter.setWaitingResource(R.color.transparent);
                refresh_cloudtree.onRefreshComplete();
                break;
            case MSG_CUT_CAPACITY:// 削减缓存容量
                // Each deleted entry lowers size and count; the size stays at or above 0.
                // tv_clean_memo is set without a null check, since these messages only come from
                // the clean button on the personal page.
                Settings.totalFileSize -= (Long) msg.obj;
                Settings.totalFileNum--;
                if (Settings.totalFileSize < 0)
                    Settings.totalFileSize = 0;
                float fsize = Settings.totalFileSize / 1048576f;
                fsize = Math.round(fsize * 10f) / 10f;
                tv_clean_memo.setText(fsize + "M");
                break;
            case MSG_CUT_2ZERO:// 缓存大小归零
                Settings.totalFileSize = 0;
                Settings.totalFileNum = 0;
                tv_clean_memo.setText("0.0M");
                break;
            case MSG_CHECK_VERSION:// 检查新版本
                VersionInfoView versionInfoView = new VersionInfoView(Cloudtree.this);
                versionInfoView.showVersionPrompt(true);
                break;
            // Message 16 ends the process like an exitApp broadcast does.
            case 16:// 结束进程
                killProcessArbitrary();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void finish() {
        // The global activity and handler references are cleared so code outside this class stops
        // reaching this screen.
        super.finish();
        AppConst.setActivity(null);
        AppConst.setUIHandler(null);
    }


    /**
     * 引导邀请好友
     */
    private void guideInviteFriend(int compareCount) {
        // The guide shows only when the space's total feed count equals compareCount, the user
        // created the space and the guide was never shown; it scrolls to the top, clears the
        // pending type and stores the shown flag first so it cannot repeat.
        try {
            inviteFriendType = -1;
            SpaceEnterEntity enterEntity = Space.getEnterEntity();
            if (enterEntity != null &&
                    enterEntity.getAllFeedCount() == compareCount && Service.isSpaceCreator && !SharePreferencesUtil.getGuideOnce()) {
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
                resetTitlebar(true);
                if (isTaskbarWhitebg)
                    setTitlebarTranslate();
                guideInviteShowing = true;
                SharePreferencesUtil.setGuideOnce(true);
                // The invite guide uses a fully transparent mask, unlike the darkened relation and
                // upload guides.
                rl_mask.setBackgroundColor(Color.parseColor("#00000000"));
                rl_mask.setVisibility(View.VISIBLE);
                view_guide_invite1.setVisibility(View.VISIBLE);
                view_guide_invite2.setVisibility(View.VISIBLE);
                view_guide_invite1.setBackgroundResource(R.mipmap.picture_guide_invite1);
                view_guide_invite2.setBackgroundResource(R.mipmap.picture_guide_invite2);
                rl_mask.setOnClickListener(Cloudtree.this);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                rl_mask.setTag(2);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 关闭闪屏
     */
    private void closeSplash() {
        // Runs once: fades the drawer in over 700 ms, closes the splash after the same delay so
        // the two overlap, and removes any queued splash-close message.
        try {
            if (!isSplashClose) {
                isSplashClose = true;
                if (Utils.checkDeviceHasNavigationBar(this))
                    Utils.setNavigationBarColor(this, Color.BLACK);
                drawer.setAlpha(0f);
                drawer.setVisibility(View.VISIBLE);
                drawer.animate().alpha(1f).setDuration(700l).start();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SplashActivity.close();
                    }
                }, 700l);
                mHandler.removeMessages(MSG_CHECK_SPLASHCLOSE);
                LogUtil.d("TREE_BASE", "Cloudtree closeSplash and show drawer--->tick:" + System.currentTimeMillis());
            }
        } catch (Exception e) {

        }
    }

    /**
     * With needchecktime the duration must be from 5 up to 60 seconds; the size limit is
     * 104,857,600 bytes (100 × 1024 × 1024) either way.
     */
    private void doCheckVideo(SingleVideoEntity mCurrentVideo, boolean needchecktime) {
        if (mCurrentVideo == null)
            return;
        else {
            LogUtil.d("TREE_BASE", "fyb path:" + mCurrentVideo.path);

            if (needchecktime) {
                if (mCurrentVideo.duration < 5 || mCurrentVideo.duration >= 61) {
                    ToastUtil.showToast("视频长度请控制在5秒到60秒内~");
                    return;
                }
            }

            if (mCurrentVideo.size <= 104857600l) {
                returnDataAndClose(mCurrentVideo);
            } else {
                ToastUtil.showToast("不能上传超过100M的视频!");
                return;
            }
        }
    }

    private void returnDataAndClose(SingleVideoEntity video) {

        // Clears the album bitmap cache, then opens Publish with the single video as a pick list
        // and feedType 3.
        AlbumBitmapCacheHelper.getInstance().clearCache();
        ArrayList<FilePathEntity> pathList = convertPickList(video);
        Intent intent = new Intent(this, Publish.class);
        intent.putExtra("pickList", pathList);
        intent.putExtra("feedType", 3);
        startActivity(intent);
    }

    /**
     * Wraps the video into a one-item list with video flag, size, path and creation time; camera
     * time comes from EXIF and is 0 when absent.
     */
    private ArrayList<FilePathEntity> convertPickList(SingleVideoEntity video) {
        ArrayList<FilePathEntity> pathList = new ArrayList<FilePathEntity>();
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
     * 获取图片在相机中的时间戳
     *
     * @param picpath
     * @return 时间戳
     */
    private long getCameraTime(String picpath) {
        // Parses the EXIF DateTime tag in yyyy:MM:dd HH:mm:ss form into seconds; returns 0 when
        // the tag is missing, parsing fails or the file cannot be read.
        try {
            ExifInterface exifInterface = new ExifInterface(picpath);
            String date = exifInterface.getAttribute(ExifInterface.TAG_DATETIME); // 获取日期
            if (!TextUtils.isEmpty(date)) {
                Date d = Service.getFormatter("yyyy:MM:dd HH:mm:ss").parse(date);
                return d.getTime() / 1000;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public SingleVideoEntity getVideoEntity2(String filepath) {
        SingleVideoEntity singleImageModel = null;
        try {
            singleImageModel = new SingleVideoEntity();
            if (!TextUtils.isEmpty(filepath)) {
                singleImageModel.title = "";
                singleImageModel.path = filepath;
                singleImageModel.duration = 1000;
                // Duration is fixed at 1000 / 1000 = 1 second, not read from the file.
                singleImageModel.duration /= 1000;
                File file = new File(filepath);
                // An existing file gives its own modified time in seconds; otherwise the length
                // comes from a fresh File for the same path and the date is now.
                if (file != null && file.exists()) {
                    singleImageModel.date = file.lastModified() / 1000;
                    singleImageModel.size = file.length();
                } else {
                    file = new File(filepath);
                    singleImageModel.size = file.length();
                    singleImageModel.date = System.currentTimeMillis() / 1000;
                }
            } else {
                // An empty path, or any exception, gives null, which the caller skips.
                singleImageModel = null;
            }
        } catch (Exception e) {
            singleImageModel = null;
        }
        return singleImageModel;
    }


    /**
     * 显示输入键盘
     */
    private void showInputPanel() {
        // The flag is set before the keyboard opens so any touch in between already closes the
        // bar; requesting focus starts the focus listener's scroll.
        commentPanaelVisble = true;

        InputMethodManager imm = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et_comment.requestFocus();
    }

    /**
     * 隐藏输入面板
     */
    private void hideInputPanel() {
        // Clears the text, which through the watcher also disables submit; the header returns to
        // transparent only when the first item is fully visible.
        commentPanaelVisble = false;
        et_comment.setText("");
        view_takephoto.setVisibility(View.VISIBLE);
        ll_publish_comment.setVisibility(View.GONE);

        hideInputboard();
        if (refresh_cloudtree.isFirstItemCompletelyVisible()) {
            resetTitlebar(true);
            if (isTaskbarWhitebg)
                setTitlebarTranslate();
        }

    }

    /**
     * 初始化视图
     */
    private void prepareViews() {

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        content_main = (AutoRelativeLayout) findViewById(R.id.content_main);
        // AutoUtils.autoSize is applied to the scaled containers so their sizes follow the
        // library's screen scaling.
        AutoUtils.autoSize(content_main);
        rl_main_header = (AutoRelativeLayout) findViewById(R.id.rl_main_header);
        AutoUtils.autoSize(rl_main_header);
        iv_menu_button = (ImageView) findViewById(R.id.iv_menu_button);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        iv_signin = (ImageView) findViewById(R.id.iv_signin);
        iv_signin.setOnClickListener(this);
        iv_menu_button.setOnClickListener(this);
        rl_main_header.setOnClickListener(this);
        tv_main_title.setOnClickListener(this);
        iv_menu_button.setOnClickListener(this);
        rl_mask = (AutoRelativeLayout) findViewById(R.id.rl_mask);
        view_guide_invite1 = findViewById(R.id.view_guide_invite1);
        view_guide_invite2 = findViewById(R.id.view_guide_invite2);
        view_guide_feed = findViewById(R.id.view_guide_feed);
        iv_center_guide = (ImageView) findViewById(R.id.iv_center_guide);
        rcv_space_list = (RecyclerView) findViewById(R.id.rcv_space_list);
        rl_upload = (AutoRelativeLayout) findViewById(R.id.rl_upload);
        tv_upload = (TextView) findViewById(R.id.tv_upload);

        rl_newbaby = (RelativeLayout) findViewById(R.id.rl_newbaby);
        rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
        rl_newbaby.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
        refresh_cloudtree = (PullZoomRecyclerView) findViewById(R.id.refresh_cloudtree);
        rcv_cloudtree = refresh_cloudtree.getRecyclerView();// 脚印列表

        fl_smallfoot = (FrameLayout) findViewById(R.id.fl_smallfoot);

        ll_publish_comment = (LinearLayout) findViewById(R.id.ll_publish_comment);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        et_comment = (EditText) findViewById(R.id.et_comment);

        tv_submit.setOnClickListener(this);

        view_takephoto = findViewById(R.id.view_takephoto);
        view_takephoto.setOnClickListener(this);
        rl_tab_panel = (AutoLinearLayout) findViewById(R.id.rl_tab_panel);
        AutoUtils.autoSize(rl_tab_panel);
        rl_yds_bg = (AutoRelativeLayout) findViewById(R.id.rl_yds_bg);
        rl_yds_bg.setOnClickListener(this);
        rl_plaza_bg = (AutoRelativeLayout) findViewById(R.id.rl_plaza_bg);
        rl_plaza_bg.setOnClickListener(this);
        baby_show_new = findViewById(R.id.baby_show_new);
        SharedPreferencesPkg sharedPreferencesPkg = new SharedPreferencesPkg(this, "babyshow");
        boolean babyshow_tips = sharedPreferencesPkg.getBoolean("baby_show_new");
        if (!babyshow_tips) {
        }

        view_yds_icon = findViewById(R.id.view_yds_icon);
        view_plaza_icon = findViewById(R.id.view_plaza_icon);
        rl_mine_bg = (AutoRelativeLayout) findViewById(R.id.rl_mine_bg);
        rl_mine_bg.setOnClickListener(this);
        rl_message_bg = (AutoRelativeLayout) findViewById(R.id.rl_message_bg);
        rl_message_bg.setOnClickListener(this);
        view_mine_icon = findViewById(R.id.view_mine_icon);
        view_message_icon = findViewById(R.id.view_message_icon);
        tv_message_prompt = (TextView) findViewById(R.id.tv_message_prompt);

        vs_mypage = (ViewStub) findViewById(R.id.vs_mypage);
        vs_cameraoption = (ViewStub) findViewById(R.id.vs_cameraoption);
        vs_shareoption = (ViewStub) findViewById(R.id.vs_shareoption);
        vs_msgindex = (ViewStub) findViewById(R.id.vs_msgindex);

        // The adapters and the text watcher are set up before refreshBottomNavigate runs, because
        // tab switching and the receiver use them.
        setSpaceList();
        setupCloudtreeList();
        setTextwatcher();
        titletick = System.currentTimeMillis();
        // On focus, with a known keyboard height and item height, waits 100 ms then scrolls so the
        // item sits above the keyboard: dy = SCREEN_HEIGHT − itemHeight − 30 × min density; for a
        // 1920 px screen, a 600 px item and density 3, dy = 1230 px from the list top.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                try {
                    if (hasFocus) {
                        if (Service.softInputboardHight > 0 && scrollItemHeight > 0)
                            v.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    int dy = -(scrollItemHeight + (int) (30.0 * Utils.getMinDensity()) - AppConst.SCREEN_HEIGHT);
                                    linearLayoutManager.scrollToPositionWithOffset(scrollItemPosition, dy);
                                    resetTitlebar(false);
                                    if (!isTaskbarWhitebg)
                                        setTitlebarWhitebg();
                                }
                            }, 100);
                    }
                } catch (Exception e) {

                }
            }
        });
        // When the keyboard height is still unknown, a one-shot layout listener measures it as
        // screen height minus the visible frame's bottom, stores it, removes itself, and does the
        // same scroll.
        if (Service.softInputboardHight == 0) {
            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    ll_publish_comment.getWindowVisibleDisplayFrame(r);

                    int softInputHeight = AppConst.SCREEN_HEIGHT - r.bottom;

                    if (softInputHeight > 0) {
                        SharePreferencesUtil.setSoftInputheight(softInputHeight);
                        ll_publish_comment.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);

                        if (scrollItemHeight > 0)
                            et_comment.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    int dy = -(scrollItemHeight + (int) (30.0 * Utils.getMinDensity()) - AppConst.SCREEN_HEIGHT);
                                    linearLayoutManager.scrollToPositionWithOffset(scrollItemPosition, dy);
                                    resetTitlebar(false);
                                    if (!isTaskbarWhitebg)
                                        setTitlebarWhitebg();
                                }
                            }, 100);
                    }
                }
            };

            ll_publish_comment.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }

        // The feed list and the fragment container sit above the tab bar; without tab layout
        // params the height falls back to 38 × the minimum density.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refresh_cloudtree.getLayoutParams();
        if (lp != null) {
            ViewGroup.LayoutParams tabLp = rl_tab_panel.getLayoutParams();
            tabHeight = tabLp == null ? (int) (38.0 * Utils.getMinDensity()) : tabLp.height;
            lp.bottomMargin = tabHeight;
        }

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) fl_smallfoot.getLayoutParams();
        if (lp2 != null) {
            lp2.bottomMargin = tabHeight;
        }
        refreshBottomNavigate();
        mIvMsgNew = findViewById(R.id.iv_msg_new);

        // Unless the stored guide value is 1, the new dot shows on the message tab in place of the
        // unread count.
        int parentYindao = SharePreferencesUtil.getParentYindao("PARENT_YINDAO");
        if (parentYindao != 1){
            mIvMsgNew.setVisibility(View.VISIBLE);
            tv_message_prompt.setVisibility(View.GONE);
        }
    }

    private void initCameraoption() {
        // A ViewStub can only be inflated once; callers check view_cameraoption for null first and
        // afterwards just change its visibility.
        view_cameraoption = vs_cameraoption.inflate();
        AutoUtils.autoSize(view_cameraoption);

        rl_photo_entry = (RelativeLayout) view_cameraoption.findViewById(R.id.rl_photo_entry);
        rl_camera_entry = (RelativeLayout) view_cameraoption.findViewById(R.id.rl_camera_entry);
        rl_video_entry = (RelativeLayout) view_cameraoption.findViewById(R.id.rl_video_entry);
        rl_littlefoot_entry = (RelativeLayout) view_cameraoption.findViewById(R.id.rl_littlefoot_entry);
        rl_close_bg = (RelativeLayout) view_cameraoption.findViewById(R.id.rl_close_bg);
        (view_cameraoption.findViewById(R.id.rl_cameraoption)).setOnClickListener(this);
        rl_photo_entry.setOnClickListener(this);
        rl_video_entry.setOnClickListener(this);
        rl_littlefoot_entry.setOnClickListener(this);
        rl_close_bg.setOnClickListener(this);
        rl_camera_entry.setOnClickListener(this);
    }

    private void initMypage() {
        // The personal page is inflated once, its controls are wired, and the cache size, account
        // info, unread prompt and bind icons are filled before its bottom margin is set to the tab
        // height.
        view_mypage = vs_mypage.inflate();
        AutoUtils.autoSize(view_mypage);

        rl_account_bg = (RelativeLayout) view_mypage.findViewById(R.id.rl_account_bg);
        sdv_account_head = (ImageView) view_mypage.findViewById(R.id.sdv_account_head);
        tv_mytitle = (TextView) view_mypage.findViewById(R.id.tv_mytitle);

        // Without a translucent status bar the page title is fixed at 42 dp high.
        if (!statusBarTranslate)
            tv_mytitle.getLayoutParams().height = Utils.dip2px(this, 42);
        tv_account_text = (TextView) view_mypage.findViewById(R.id.tv_account_text);

        rl_user_bg = (RelativeLayout) view_mypage.findViewById(R.id.rl_user_bg);
        view_user_mobile = view_mypage.findViewById(R.id.view_user_mobile);
        view_user_wechat = view_mypage.findViewById(R.id.view_user_wechat);
        rl_mymsg_bg = (RelativeLayout) view_mypage.findViewById(R.id.rl_mymsg_bg);
        tv_mymsg_prompt = (TextView) view_mypage.findViewById(R.id.tv_mymsg_prompt);
        rl_clean_bg = (RelativeLayout) view_mypage.findViewById(R.id.rl_clean_bg);
        tv_clean_memo = (TextView) view_mypage.findViewById(R.id.tv_clean_memo);
        rl_about_bg = (RelativeLayout) view_mypage.findViewById(R.id.rl_about_bg);
        tv_exit_button = (TextView) view_mypage.findViewById(R.id.tv_exit_button);

        tv_exit_button.setOnClickListener(this);
        view_mypage.setOnClickListener(this);

        rl_account_bg.setOnClickListener(this);

        rl_user_bg.setOnClickListener(this);
        rl_mymsg_bg.setOnClickListener(this);
        rl_clean_bg.setOnClickListener(this);

        rl_about_bg.setOnClickListener(this);

        // Same rounding as the capacity broadcast: bytes to megabytes with one decimal.
        float fsize = Settings.totalFileSize / (1024f * 1024);
        fsize = Math.round(fsize * 10f) / 10f;
        tv_clean_memo.setText(fsize + "M");

        setAccountinfo();
        setMymsgPrompt();
        refreshBindstatus();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_mypage.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = tabHeight;
        }
    }

    private void initShareoption() {
        // Inflated on the first share apply; later shares only make it visible again.
        view_shareoption = vs_shareoption.inflate();
        AutoUtils.autoSize(view_shareoption);

        rl_share_panel = (RelativeLayout) view_shareoption.findViewById(R.id.rl_share_panel);
        rl_friend = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friend);
        rl_friendregion = (RelativeLayout) view_shareoption.findViewById(R.id.rl_friendregion);

        rl_share_panel.setOnClickListener(this);
        rl_friend.setOnClickListener(this);
        rl_friendregion.setOnClickListener(this);
        (view_shareoption.findViewById(R.id.rl_shareoption)).setOnClickListener(this);
    }

    /**
     * 刷新绑定状态
     */
    private void refreshBindstatus() {
        LogUtil.i("TREE_BASE", "refreshBindstatus--->");

        // The icons exist only after the personal page is inflated, so earlier calls do nothing.
        if (view_user_mobile == null || view_user_wechat == null)
            return;

        // An empty bound phone or bound account id shows the unbound icon.
        boolean phoneNullable = TextUtils.isEmpty(Service.bindPhone);
        boolean weixinNullable = TextUtils.isEmpty(Service.bindWeixin);
        LogUtil.i("TREE_BASE", "refreshBindstatus--->bindPhone:" + Service.bindPhone + ",bindWeixin:" + Service.bindWeixin);
        if (phoneNullable)
            view_user_mobile.setBackgroundResource(R.mipmap.icon_mobile_unbind);
        else
            view_user_mobile.setBackgroundResource(R.mipmap.icon_mobile_bind);

        if (weixinNullable)
            view_user_wechat.setBackgroundResource(R.mipmap.icon_wechat_unbind);
        else
            view_user_wechat.setBackgroundResource(R.mipmap.icon_wechat_bind);
    }

    /**
     * 设置预制用户信息
     */
    private void setAccountinfo() {
        // Shows nothing until space user info exists; the stored avatar path is loaded as a circle
        // over a default head, and the stored nickname wins over the one from user info.
        UserinfoEntity userInfo = Space.getUserInfo();
        if (userInfo != null) {
            String headpath = SharePreferencesUtil.getMyaccountHead();

            sdv_account_head.setBackgroundResource(R.mipmap.ic_default_freindhead);
            Glide.with(this).load(headpath).asBitmap().centerCrop().into(new BitmapImageViewTarget(sdv_account_head) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    sdv_account_head.setImageDrawable(circularBitmapDrawable);
                }
            });

            String nick = SharePreferencesUtil.getMyaccountNickname();
            if (!TextUtils.isEmpty(nick))
                tv_account_text.setText(nick);
            else
                tv_account_text.setText(userInfo.getNickname());
        }
    }

    /**
     * 设置我的消息提示
     */
    private void setMymsgPrompt() {
        // The personal-page badge caps at "9+" above 9; the tab badge stays hidden while the new
        // dot is showing.
        if (MessageModel.allunreadCount > 0) {
            if (tv_mymsg_prompt != null) {
                tv_mymsg_prompt.setVisibility(View.VISIBLE);
                tv_mymsg_prompt.setText(MessageModel.allunreadCount > 9 ? "9+" : "" + MessageModel.allunreadCount);
            }
            if (mIvMsgNew.getVisibility() != View.VISIBLE)
                tv_message_prompt.setVisibility(View.VISIBLE);

        } else {
            if (tv_mymsg_prompt != null)
                tv_mymsg_prompt.setVisibility(View.GONE);
            tv_message_prompt.setVisibility(View.GONE);
        }
    }

    /**
     * 为输入框提交按钮设置监听文字变化
     */
    private void setTextwatcher() {
        // The submit button's tag works as its enabled flag; style changes happen only when the
        // text moves between empty and not empty.
        TextWatcher tw = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s.toString())) {
                    if (tv_submit.getTag() != null) {
                        tv_submit.setTag(null);
                        tv_submit.setBackgroundResource(R.drawable.debug_bg7);
                        tv_submit.setTextColor(Color.parseColor("#d0d0d0"));
                    }
                } else {
                    if (tv_submit.getTag() == null) {
                        tv_submit.setTag(1);
                        tv_submit.setBackgroundResource(R.drawable.debug_bg40);
                        tv_submit.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        et_comment.addTextChangedListener(tw);
    }

    private int scrollValueForSkip;

    /**
     * 设置主线树列表
     */
    private void setupCloudtreeList() {
        // 55 dp is the pull distance that counts as a refresh; at density 3 that is 165 px.
        scrollValueForSkip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55,
                getResources().getDisplayMetrics());
        ((SimpleItemAnimator) rcv_cloudtree.getItemAnimator()).setSupportsChangeAnimations(false);// 屏蔽item变化动画
        rcv_cloudtree.setItemAnimator(null);
        linearLayoutManager = new CloudLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refresh_cloudtree.setLayoutManager(linearLayoutManager);
        refresh_cloudtree.setDampener(0.45f);
        // The adapter's footprint callback opens the footprint screen.
        mainAdapter = new CloudtreeAdapter(this, refresh_cloudtree, new CloudtreeAdapter.OnViewClickListener() {

            @Override
            public void onSmallfootClick() {
                LogUtil.d("tag21", "选择小脚印");
                Intent intent = new Intent(Cloudtree.this, FootPrintActivity.class);
                startActivity(intent);
            }
        });
        rcv_cloudtree.setAdapter(mainAdapter);
        mainAdapter.refreshData(true, true);
        rcv_cloudtree.addOnScrollListener(mOnScrollListener);

        // Touching the list closes the comment bar and the comment popup; returning false keeps
        // normal scrolling.
        rcv_cloudtree.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (commentPanaelVisble)
                    hideInputPanel();
                PopwinUtil.closePopwinComment();
                return false;
            }
        });
        refresh_cloudtree.setOnPullZoomListener(new PullZoomBaseView.OnPullZoomListener() {

            @Override
            public void onPullStart() {
            }

            @Override
            public void onPullZooming(float newScrollValue) {
                // isMeetSkip follows whether the pull has gone past the threshold.
                if (newScrollValue > scrollValueForSkip && !isMeetSkip) {
                    isMeetSkip = true;
                } else if (newScrollValue <= scrollValueForSkip && isMeetSkip) {
                    isMeetSkip = false;
                }
            }

            @Override
            public void onPullZoomEnd(float newScrollValue) {
                // A release past the threshold in the negative direction refreshes the space list
                // (type 2); when refreshSpace refuses for lack of network, or the pull was too
                // short, the pull animation ends at once.
                if (newScrollValue < -scrollValueForSkip) {
                    boolean isRefresh = refreshSpace(true, REFRESH_COMPLETE);
                    if (!isRefresh)
                        refresh_cloudtree.onRefreshComplete();
                } else {
                    refresh_cloudtree.onRefreshComplete();
                }
            }
        });

    }

    private boolean isMeetSkip;
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);
            // Load-more fires when scrolling stops with the last row (the footer) visible and the
            // footer enabled; it waits up to 15 seconds for the list result before allowing a
            // retry.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mainAdapter.getItemCount() &&
                    mainAdapter.isShowFooter()) {// 支持上拉加载更多
                if (loadingStatus != LOADING_START && mainAdapter.isShowFooter()) {
                    loadingStatus = LOADING_START;
                    Feed.list();
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            // Past the first item the header is simply opaque; otherwise the header alpha follows
            // the scroll distance.
            if (linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                resetTitlebar(false);
                if (!isTaskbarWhitebg)
                    setTitlebarWhitebg();
            } else {
                scrollY = scrollY + dy;
                scrollY = scrollY < 0 ? 0 : scrollY;

                if (scrollY >= endOffset) {
                    alpha = 255;
                    rl_main_header.getBackground().mutate().setAlpha(alpha);
                    tv_main_title.setTextColor(Color.parseColor("#000000"));
                    if (!isTaskbarWhitebg)
                        setTitlebarWhitebg();
                } else if (scrollY < endOffset && scrollY >= 0) {
                    // Alpha grows in step with scrollY; with endOffset 400 and scrollY 100 the
                    // ratio is 0.25, alpha rounds to 64 and the title color becomes #40000000.
                    float precent = (float) scrollY / endOffset;
                    alpha = Math.round(precent * 255);
                    int textalpha = Math.round(precent * 255);
                    textalpha = textalpha > 255 ? 255 : textalpha < 0 ? 0 : textalpha;
                    rl_main_header.getBackground().mutate().setAlpha(alpha);
                    tv_main_title.setTextColor(Color.parseColor(String.format("#%02x000000", textalpha)));
                    // Scrolling back into the fade range returns the status bar to its translucent
                    // state.
                    if (isTaskbarWhitebg)
                        setTitlebarTranslate();
                }
            }
        }
    };


    private void registerNetworkReceiver() {// 网络状态监听
        mNetReceiver = new NetworkChangeReceiver();
        // The listener remembers the last network type; a change of type always goes through,
        // while a repeat of the same type is dropped when it comes within 3 seconds of the
        // previous repeat, for example wifi at 1 s then 2 s after the change: the first repeat
        // passes and the second is dropped.
        mNetReceiver.setListener(new NetworkChangeReceiver.OnNetworkChangeListener() {

            final int TYPE_INIT = -1;
            final int TYPE_NONE = 0;
            final int TYPE_MOBILE = 1;
            final int TYPE_WIFI = 2;
            int netType = TYPE_INIT;
            long lastChangeMillis = 0l;

            private boolean validatePopTime() {

                boolean result = false;
                long currentMillis = System.currentTimeMillis();
                result = currentMillis - lastChangeMillis < 3000l;
                lastChangeMillis = currentMillis;
                return result;
            }

            @Override
            public void onMobile() {
                if (netType == TYPE_MOBILE) {
                    if (validatePopTime())
                        return;
                } else {
                    netType = TYPE_MOBILE;
                }

                // Uploads and the feed adapter are both told about the network type, so their
                // behavior can follow it.
                UploadTask.onMobile();
                mainAdapter.onMobile();
            }

            @Override
            public void onWifi() {
                if (netType == TYPE_WIFI) {
                    if (validatePopTime())
                        return;
                } else {
                    netType = TYPE_WIFI;
                }

                UploadTask.onWifi();
                mainAdapter.onWifi();
            }

            @Override
            public void onNoConnection() {
                if (netType == TYPE_NONE) {
                    if (validatePopTime())
                        return;
                } else {
                    netType = TYPE_NONE;
                }

                UploadTask.onNoConnection();
                mainAdapter.onNoConnection();
            }
        });
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for the system connectivity broadcast; onDestroy unregisters it.
        registerReceiver(mNetReceiver, localIntentFilter);// 注册网络变化监听器
    }

    private void killProcessArbitrary() {// 结束进程, 必须对上传数据的锁进行保护
        // Holds the upload data lock so the upload list is saved while no other code holding that
        // lock can change it, then closes the splash if needed, stops broadcasts, saves and ends
        // the process.
        synchronized (UploadTask.workDataGroup) {
            if (!isSplashClose)
                SplashActivity.close();
            LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);

            UploadTask.saveUploadingList();// 保存上传列表

            finish();
            android.os.Process.killProcess(android.os.Process.myPid());

            System.exit(0);
            ActivityManager manager = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            manager.killBackgroundProcesses("com.dorronex.cloudtree");
        }
    }

    /**
     * Deletes the media store image row whose _data path equals this file, so the gallery drops
     * its entry.
     */
    private void remove(File file) {
        ContentResolver localContentResolver = getContentResolver();
        Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        localContentResolver.delete(localUri, "_data=?", new String[]{file.toString()});
    }

    /**
     * Deletes recursively from the cleanup thread; each file, and each empty directory, is removed
     * from the media store and disk and then reported by its length through MSG_CUT_CAPACITY. A
     * directory with content is itself deleted only when deleteDir is true, which every recursive
     * call passes.
     */
    private void delete(File file, boolean deleteDir) {
        if (file.isFile()) {
            Message msg = new Message();
            msg.what = MSG_CUT_CAPACITY;
            msg.obj = file.length();
            remove(file);
            file.delete();
            mHandler.sendMessage(msg);
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();

            // An empty directory is deleted whatever deleteDir says, so an empty root directory is
            // removed as well.
            if (childFiles == null || childFiles.length == 0) {
                Message msg = new Message();
                msg.what = MSG_CUT_CAPACITY;
                msg.obj = file.length();
                remove(file);
                file.delete();
                mHandler.sendMessage(msg);
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i], true);
            }
            if (deleteDir) {
                Message msg = new Message();
                msg.what = MSG_CUT_CAPACITY;
                msg.obj = file.length();
                remove(file);
                file.delete();
                mHandler.sendMessage(msg);
            }
        }
    }

    private FeedListEntity mPushFeed;

    /**
     * 加载推送脚印详情
     * @param feedId
     */
    private void loadPushFeedDetail(long feedId) {
        // The request runs on the IO scheduler and its callbacks on the main thread; onNext parses
        // and stores the feed, and onCompleted opens the detail screen, while an error only shows
        // a toast.
        ApiFactory.getFeedApi().getPushFeedDetail(Service.auth, feedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Intent intent_feeddetail = new Intent(Cloudtree.this, Feeddetail.class);
                        startActivity(intent_feeddetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            Log.d("tag21", response);
                            JSONTokener jsonTokener = new JSONTokener(response);
                            try {
                                JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                                FeedListEntity feedListEntity = Utils.resolvePushFeed(jsObj);
                                // Feed.detailViewFeed holds the feed weakly, so the tree keeps
                                // it until the detail screen has read it.
                                mPushFeed = feedListEntity;
                                Feed.detailViewFeed = new WeakReference<FeedListEntity>(feedListEntity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 判断应用是否运行在前台
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // True only when a process named like this package is at foreground importance; a null
        // process list counts as background.
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * The two flags make the slide-in and slide-out each run once per upload cycle; progress 0
     * starts a new cycle by resetting both.
     */
    private boolean uploadShown = false;
    private boolean uploadAnimStartShown = false;
    private boolean uploadAnimStartHiden = false;
    private String uploadText = "";

    /**
     * 设置上传进度
     */
    public void setUploadProgress(int percentage) {
        // A tag of "fail" set by setUploadFailed is cleared here and the text goes back to orange;
        // progress 0 reads "开始上传", for example 42 reads "上传进度:42%", and 100 reads "上传完成".
        uploadShown = true;
        if (tv_upload.getTag() != null) {
            tv_upload.setTag(null);
            tv_upload.setTextColor(Color.parseColor("#FF9800"));
        }

        if (percentage == 0) {
            uploadAnimStartShown = false;
            uploadAnimStartHiden = false;
            uploadText = "开始上传";
        } else if (percentage < 100)
            uploadText = "上传进度:" + percentage + "%";
        else
            uploadText = "上传完成";
        updateUploadStatus();
    }

    /**
     * 设置上传失败
     */
    public void setUploadFailed(int failednum) {
        // Failure keeps the bar's current visibility and only changes its text and color; the next
        // progress event restores the normal style.
        tv_upload.setTag("fail");
        tv_upload.setText(failednum + "条记录上传失败");
        tv_upload.setTextColor(Color.parseColor("#ff7c7e"));
    }

    /**
     * 隐藏上传进度
     */
    public void hideUploadProgress() {
        uploadShown = false;
        updateUploadStatus();
    }

    /**
     * 更新上传状态
     */
    private void updateUploadStatus() {
        // Shown state slides the bar in with fillAfter and sets it VISIBLE after the 500 ms slide;
        // hidden state slides it out and sets it GONE after 500 ms, but only once per cycle and
        // only if any upload text was ever set.
        if (uploadShown) {
            tv_upload.setText(uploadText);
            if ("上传完成".equals(uploadText)) {
            }

            if (!uploadAnimStartShown) {
                uploadAnimStartShown = true;

                Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.sliding_leftward);
                loadAnimation.setFillAfter(true);
                rl_upload.startAnimation(loadAnimation);
                rl_upload.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        rl_upload.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        } else {
            if (!TextUtils.isEmpty(uploadText) && !uploadAnimStartHiden) {
                uploadAnimStartHiden = true;

                Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.sliding_rightward);
                loadAnimation.setFillAfter(true);
                rl_upload.startAnimation(loadAnimation);
                rl_upload.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        rl_upload.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }
    }



    /**
     * 计算缓存容量
     *
     */
    private class CapacitySumTask implements Runnable {

        /**
         * Adds the size of the four cache directories to Settings.totalFileSize on the main thread
         * and broadcasts BROADCAST_REFRESH_CAPACITY when the total is above 0, so the personal
         * page label can update.
         */
        @Override
        public void run() {
            File upload = new File(AppConst.UPLOAD_DIRECTORY);
            if (upload != null && upload.exists())
                Settings.totalFileSize += Utils.countFilesCapacity(upload);

            File capture = new File(AppConst.CAPTURE_DIRECTORY);
            if (capture != null && capture.exists())
                Settings.totalFileSize += Utils.countFilesCapacity(capture);

            File video = new File(AppConst.RECORD_DIRECTORY);
            if (video != null && video.exists())
                Settings.totalFileSize += Utils.countFilesCapacity(video);

            File tmpfile = new File(AppConst.TMPFILE_DIRECTORY);
            if (tmpfile != null && tmpfile.exists())
                Settings.totalFileSize += Utils.countFilesCapacity(tmpfile);

            if (Settings.totalFileSize > 0)
                LocalBroadcast.getLocalBroadcast(Cloudtree.this).sendBroadcast(new Intent("BROADCAST_REFRESH_CAPACITY"));
        }
    }

}
