/*
 * Shows a paged, pull-to-refresh list of footprint feed entries from the server, with an
 * empty-state panel when the first page returns nothing. onCreate registers for EventBus messages,
 * Context broadcasts and a local broadcast, then requests the first page. loadDatas sends the
 * request; its onNext passes the JSON to resolveFootPrintList, which fills the mFootPrint buffer,
 * and onCompleted moves that buffer into mDatas, building a new adapter for the first page or
 * appending for later ones. The "tm" value of each response is sent as the enter time of the next
 * request, and fixIndex, set when a page holds type 3 or 4 entries, makes the next load-more start
 * one position earlier. A scroll listener fades the toolbar and switches the status bar as the
 * header scrolls away, and onDestroy undoes the three registrations made in onCreate.
 */
package com.dorronex.cloudtree.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.adapter.FootPrintAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.entity.CommentEntity;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.LikerEntity;
import com.dorronex.cloudtree.entity.PictureEntity;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.entity.VideoEntity;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.StatusBarCompat;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks on the back icon and the make-footprint button through onClick.
 */
public class FootPrintActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mTv_title;
    private View mViewLine;
    private ImageView mIvBack;
    AutoRelativeLayout mHeadFootprint;
    Button mBtnMakeFootprint;
    AutoLinearLayout mLlMakeFootprint;
    ImageView mIvFootprint;
    RecyclerView mRcvFootprint;
    private XRefreshView mXref;
    /**
     * Null until the first response or error arrives. Each first-page completion and each error
     * replaces it with a new adapter over mDatas, and several handlers test it for null to choose
     * between animating a refresh and loading from scratch.
     */
    private FootPrintAdapter mAdapter;
    /**
     * Created only by initRV, and callers test it for null, so the refresh listener and the scroll
     * listener are attached once.
     */
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem = 0;
    private Context mContext;
    private MyBroadcastReceiver mReceiver;

    /**
     * Entries currently shown. Refresh paths assign a new list rather than clearing this one, and
     * the first-page completion then wraps the new list in a fresh adapter.
     */
    private ArrayList<FeedListEntity> mDatas = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Holds only the most recently parsed page. resolveFootPrintList fills it during onNext and
     * onCompleted copies it into mDatas.
     */
    private ArrayList<FeedListEntity> mFootPrint = new ArrayList<>();

    /**
     * Returns 0 while the status bar is translucent and 1 after the scroll listener has switched
     * it to a solid colour.
     */
    public int getBarState() {
        return curBarState;
    }

    private boolean isCreate = false;

    /**
     * Runs on the main thread for each posted MessageEvent. When the global FOOT_PRINT_CHANGE flag
     * is 1, it is reset to 0 and the first page is reloaded into a fresh mDatas; resetting offset
     * after the call is harmless because the result arrives asynchronously. A "footPrintComplete"
     * message starts the refresh view's refresh when a list exists, or loads the first page
     * directly when no adapter exists yet.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtil.d("tag21", Thread.currentThread().getName() + " message = " + event.getMessage());
        LogUtil.d("tag21", Thread.currentThread().getName() + " change1 = " + AppConst.FOOT_PRINT_CHANGE);
        LogUtil.d("tag21", Thread.currentThread().getName() + " change1 = " + AppConst.REFRESH_FOOT);
        if (isCreate && AppConst.FOOT_PRINT_CHANGE == 1) {
            AppConst.FOOT_PRINT_CHANGE = 0;
            Feed.getFeedList1().clear();
            mDatas = new ArrayList<>();
            loadDatas(0, Space.getSuggestCount());
            offset = 0;
        }
        if ("footPrintComplete".equals(event.getMessage()))
            if (mXref != null && mAdapter != null) {
                mXref.startRefresh();
            } else if (mAdapter == null) {
                loadDatas(0, Space.getSuggestCount());
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        EventBus.getDefault().register(this);
        setupBroadcast();
        // Window flags are changed before setContentView; the helper null-checks the content child
        // it looks for.
        setStatusBarUpperAPI21();
        setContentView(R.layout.activity_footprint);
        StatusBarCompat.translucentStatusBar(this, true);
        // Status bar colour switching in the scroll listener is enabled only from Lollipop (API
        // 21) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            canChangeBar = true;
        mContext = this;
        // The "asd123" local action is handled like a "footPrintComplete" event.
        LocalBroadcast.getLocalBroadcast(mContext).registerReceiver("asd123", broadcastReceiver);
        // Empties the shared Feed list so later pages that loadDatas adds to it start from nothing
        // on this screen.
        Feed.getFeedList1().clear();
        // Ratio used to scale fixed pixel sizes; for a screen height of 2668 it is 2.0, so the
        // 38-pixel toolbar padding becomes 76.
        mScale = AppConst.SCREEN_HEIGHT / 1334.0;
        initView();
        logInfo();
        // Index 0 marks a fresh first page, which also clears fixIndex.
        loadDatas(0, Space.getSuggestCount());
    }

    /**
     * offset accumulates vertical scroll while the first item is visible, clamped at 0; endOffset
     * is the scroll distance at which the toolbar becomes fully opaque and is recomputed on each
     * such scroll.
     */
    private int endOffset = 0;
    private int offset = 0;
    private int mTitleHeight = 0;

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back_footprint);
        mIvBack.setOnClickListener(this);
        mViewLine = findViewById(R.id.viewline_tolbar);
        // dismissProcess in both onCompleted and onError hides this indicator again.
        showProcee();
        // The status bar height found here is only logged; the toolbar padding below uses fixed
        // values.
        int statusBarHeight = 0;
        // 获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.e("WangJ", "状态栏-方法1:" + statusBarHeight);
        mIvFootprint = (ImageView) findViewById(R.id.iv_footprint);
        mBtnMakeFootprint = (Button) findViewById(R.id.btn_make_footprint);
        mBtnMakeFootprint.setOnClickListener(this);
        mLlMakeFootprint = (AutoLinearLayout) findViewById(R.id.ll_make_footprint);
        mRcvFootprint = (RecyclerView) findViewById(R.id.rcv_footprint);
        mXref = (XRefreshView) findViewById(R.id.xref_footprint);
        mHeadFootprint = (AutoRelativeLayout) findViewById(R.id.head_footprint);
        ((SimpleItemAnimator) mRcvFootprint.getItemAnimator()).setSupportsChangeAnimations(false);
        // Removing the animator makes list updates redraw with no animation at all.
        mRcvFootprint.setItemAnimator(null);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_footprint);
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(Color.WHITE);
        // mutate() gives this background its own drawable state, so changing its alpha leaves
        // other users of the same drawable untouched. The toolbar starts fully transparent over
        // the header.
        mToolbar.getBackground().mutate().setAlpha(0);
        // Initial top padding is 136 raw pixels; once scrolling starts, the listener rescales it
        // with mScale to a value between 136 and 38.
        mToolbar.setPadding(0, 136, 0, 0);
        mTv_title = (TextView) findViewById(R.id.tv_toolbar_fp);
        mTv_title.setText("小脚印");
        mTv_footprint_titlename = (TextView) findViewById(R.id.tv_footprint_titlename);
        // The title falls back to an empty string when no setting info is stored.
        SettinginfoEntity settinginfoEntity = Space.getSettingInfo();
        mTv_footprint_titlename.setText(settinginfoEntity == null ? "" : settinginfoEntity.getName());
    }

    /**
     * With isFirst false (header scrolled out of view), the toolbar turns opaque with compact
     * padding, and offset is preset to 288*mScale so the fade resumes from that distance when the
     * first item comes back. With mScale 1.5, offset becomes 432 and padding 57. offset stays 0
     * while no adapter exists or when isFirst is true.
     */
    private void setToolbar(boolean isFirst) {
        offset = isFirst ? 0 : (int) (mAdapter == null ? 0 : 288 * mScale);
        mToolbar.getBackground().mutate().setAlpha(isFirst ? 0 : 255);
        mToolbar.setPadding(0, (int) (38 * mScale), 0, 0);
    }

    /**
     * Requests entries starting at firstIndex. The second argument is sent as-is, and each caller
     * passes Space.getSuggestCount(). A nonzero firstIndex appends to the existing adapter in
     * onCompleted, so it needs mAdapter to be set. The tm from the last response is sent as the
     * enter time, or an empty string before any response has been parsed.
     */
    public void loadDatas(int firstIndex, int lastIndex) {
        if (firstIndex == 0)
            fixIndex = false;
        LogUtil.d("tag21", "firstIndex = " + firstIndex + "lastIndex = " + lastIndex);
        String enterTime = "";
        if (tm != null) {
            enterTime = tm;
        }
        LogUtil.e("tag21", "enterTime = " + enterTime);
        // Clears the global REFRESH_FOOT flag as soon as a request starts.
        AppConst.REFRESH_FOOT = false;
        ApiFactory.getFoodPrintApi()
                .getFootPrint(Service.spaceId, Service.auth, AppConst.CURRENT_VERSION, enterTime, "" + firstIndex, "" + lastIndex)
                .subscribeOn(Schedulers.io())//在IO线程中进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        mXref.stopRefresh();
                        mXref.stopLoadMore();
                        isRefreshing = false;
                        dismissProcess();
                        LogUtil.e("tag21", "onComplete");
                        // First page: a non-empty result is appended to mDatas and wrapped in a
                        // new adapter, and initRV runs only the first time. An empty first page
                        // shows the header and the make-footprint panel in place of the list.
                        if (firstIndex == 0) {
                            if (mFootPrint != null && mFootPrint.size() > 0) {
                                mDatas.addAll(mFootPrint);
                                mAdapter = new FootPrintAdapter(mDatas, mContext);
                                mRcvFootprint.setAdapter(mAdapter);
                                mRcvFootprint.setVisibility(View.VISIBLE);
                                mLlMakeFootprint.setVisibility(View.GONE);
                                mHeadFootprint.setVisibility(View.GONE);
                                if (mLayoutManager == null) {
                                    initRV();
                                }
                            } else {
                                mHeadFootprint.setVisibility(View.VISIBLE);
                                mLlMakeFootprint.setVisibility(View.VISIBLE);
                                mRcvFootprint.setVisibility(View.GONE);
                            }
                        } else {
                            // Later pages are appended and also handed to Feed's shared list.
                            // updateList receives true when the page had entries and false when it
                            // was empty.
                            if (mFootPrint.size() > 0) {
                                mDatas.addAll(mFootPrint);
                                Feed.addmNetFeedList1(mFootPrint);
                                mAdapter.updateList(mDatas, true);
                            } else {
                                mAdapter.updateList(mDatas, false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mXref.stopRefresh();
                        mXref.stopLoadMore();
                        isRefreshing = false;
                        dismissProcess();
                        LogUtil.d("tag21", "onerror = " + e.toString());
                        mAdapter = new FootPrintAdapter(mDatas, mContext);
                        mRcvFootprint.setAdapter(mAdapter);
                        if (mLayoutManager == null) {
                            initRV();
                        }
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(ResponseBody footPrint) {
                        // Read and parse errors are only printed. onCompleted still runs
                        // afterwards and then finds mFootPrint empty.
                        mFootPrint.clear();
                        try {
                            // ResponseBody.string() reads the whole body once and closes it.
                            String response = footPrint.string();
                            Log.e("tag21", " response = " + response);
                            JSONTokener jsonTokener = new JSONTokener(response);
                            JSONObject jsObj;
                            try {
                                // The top-level value of the response must be a JSON object for
                                // this cast to succeed.
                                jsObj = (JSONObject) jsonTokener.nextValue();
                                resolveFootPrintList(jsObj);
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
     * Below Android M (API 23) the status bar is set to a semi-transparent gray, and from M on to
     * white, passing the same final true argument in both cases. Callers record the change as
     * curBarState 1.
     */
    private void setTaskbarWhitebg() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, Color.parseColor("#a0707070"), true);
        } else {
            com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        }
    }

    /**
     * True from the start of a pull-down refresh until its request finishes, fails or the network
     * check fails.
     */
    private boolean isRefreshing = false;

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            isRefreshing = true;
            boolean hasNet = refreshSpace(true, 2);
            if (!hasNet) {
                isRefreshing = false;
                mXref.stopRefresh();
            }
            Feed.getFeedList1().clear();
            mDatas = new ArrayList<>();
            loadDatas(0, Space.getSuggestCount());
            offset = 0;
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // The next page starts at the adapter's real last position, or one less when fixIndex
            // is set. For example, with getRealLastPosition() at 11 and fixIndex set, the request
            // starts at 10. If the adjusted start would be 0, loading stops without a request.
            if (fixIndex)
                if (mAdapter.getRealLastPosition() - 1 == 0) {
                    mXref.stopLoadMore();
                } else {
                    loadDatas(mAdapter.getRealLastPosition() - 1, Space.getSuggestCount());
                }
            else
                loadDatas(mAdapter.getRealLastPosition(), Space.getSuggestCount());
        }
    };

    /**
     * Switches the adapter's waiting animation to anim_loading1, so mAdapter must already exist;
     * the refresh listener that calls this is installed only after an adapter is set. Returns
     * false only when checkNet is true and CheckNet reports type 0, after showing a toast.
     */
    public boolean refreshSpace(boolean checkNet, int curIndex) {
        boolean reflash = true;
        mAdapter.setWaitingResource(R.anim.anim_loading1);
        if (checkNet) {
            int netType = CheckNet.checkNet(this);
            if (netType == 0) {
                reflash = false;
                Toast.makeText(this, "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
            }
        }
        return reflash;
    }
    /**
     * Called once, after the first adapter exists, because it also gives that adapter the
     * load-more footer view. Auto load-more is off, so new pages come only through the refresh
     * view's load-more callback, and the header's pinned time is set to 1000.
     */
    private void initRV() {
        mLayoutManager = new WrapContentLinearLayoutManager(mContext);
        mRcvFootprint.setLayoutManager(mLayoutManager);
        mXref.setPullLoadEnable(true);
        CustomHeaderView customHeaderView = new CustomHeaderView(mContext);
        mXref.setCustomHeaderView(customHeaderView);
        mXref.setAutoLoadMore(false);
        mXref.setPinnedTime(1000);
        mXref.setMoveForHorizontal(true);
        mXref.setPullLoadEnable(true);
        mXref.setXRefreshViewListener(simpleXRefreshListener);
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mContext));
        mRcvFootprint.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // lastVisibleItem is updated on each scroll event.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                if (mLayoutManager.findFirstVisibleItemPosition() != 0) {
                    mViewLine.setVisibility(View.VISIBLE);
                    setToolbar(false);
                    if (curBarState != 1 && canChangeBar) {
                        setTaskbarWhitebg();
                        curBarState = 1;
                    }
                } else {
                    if (mViewLine != null)
                        mViewLine.setVisibility(View.GONE);
                    // The header height dimension, scaled by mScale, minus the toolbar's current
                    // height, gives the scroll distance that makes the toolbar fully opaque.
                    endOffset = (int) (mScale * mContext.getResources().getDimensionPixelOffset(R.dimen.header_height) - mToolbar.getHeight());
                    offset += dy;
                    // Clamped so that scrolling back past the top cannot make offset negative.
                    offset = offset < 0 ? 0 : offset;
                    if (mTv_title.getVisibility() != View.VISIBLE)
                        mTv_title.setVisibility(View.VISIBLE);
                    // When endOffset is 0 or negative this branch is always taken, because offset
                    // is never negative, so the division below never sees a zero endOffset.
                    if (offset >= endOffset) {
                        if (curBarState != 1 && canChangeBar) {
                            setTaskbarWhitebg();
                            curBarState = 1;
                        }
                        mToolbar.getBackground().mutate().setAlpha(255);
                        mToolbar.setPadding(0, (int) (38 * mScale), 0, 0);
                    } else if (offset < endOffset && offset >= 0) {
                        if (curBarState != 0 && canChangeBar) {
                            // The window switches back to a translucent status bar only on a real
                            // state change, not on each scroll event.
                            StatusBarCompat.translucentStatusBar(FootPrintActivity.this, true);
                            curBarState = 0;
                        }
                        // With endOffset 400 and offset 100, the ratio is 0.25, alpha is
                        // round(63.75) = 64 and padding is mScale*102. At offset 300 the ratio is
                        // 0.75, and 136*0.25 = 34 is under 38, so padding stays at mScale*38.
                        float fatio = (float) offset / endOffset;
                        int alpha = Math.round(255 * fatio);
                        mToolbar.setPadding(0, (int) (mScale * (136 * (1 - fatio) > 38 ? 136 * (1 - fatio) : 38)), 0, 0);
                        mToolbar.getBackground().mutate().setAlpha(alpha);
                    }
                }
            }
        });
    }

    /**
     * Registers MyBroadcastReceiver with the Context for five actions, and onDestroy unregisters
     * it. The receiver object is created only if none exists yet.
     */
    private void setupBroadcast() {
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_REFRESH_FEEDDETAIL");
        filter.addAction("RECEIVE_FEEDDELETE_RESULT");
        filter.addAction("RECEIVE_COMMENT_RESULT");
        filter.addAction("NET_CONNECT_FAIL");
        filter.addAction("RECEIVE_FEED_APPLYAPP_RESULT");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Logs version, uid, space id and paging values for debugging; skip is logged as a literal 0.
     */
    private void logInfo() {
        LogUtil.e("tag21", "version = " + AppConst.CURRENT_VERSION);
        LogUtil.e("tag21", "uid = " + Service.uid);
        Log.e("tag21", "uid = " + Service.uid);
        Log.e("tag21", "spaceId = " + Service.spaceId);
        LogUtil.e("tag21", "enterTime = " + Space.enterTime);
        LogUtil.e("tag21", "skip = " + 0);
        LogUtil.e("tag21", "count = " + Space.getSuggestCount());
    }

    /**
     * Same logic as the "footPrintComplete" branch of the EventBus handler: animate a refresh when
     * the list exists, otherwise load the first page.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("tag21", "foot BroadcastReceiver");
            if ("asd123".equals(intent.getAction()))
                if (mXref != null && mAdapter != null) {
                    mXref.startRefresh();
                } else if (mAdapter == null) {
                    loadDatas(0, Space.getSuggestCount());
                }
        }
    };
    /**
     * Screen height divided by 1334, multiplied into fixed pixel sizes such as 38, 136 and 288.
     */
    private double mScale;
    /**
     * tm from the latest parsed response, sent as enterTime by the next loadDatas.
     */
    private String tm;
    private TextView mTv_footprint_titlename;
    /**
     * Set by resolveFootPrintList when a type 3 or 4 entry is parsed, and cleared only when index
     * 0 is requested, so it keeps shifting onLoadMore's start index until the next first-page
     * load.
     */
    private boolean fixIndex = false;
    /**
     * 0 means translucent status bar and 1 means coloured. It is compared before each switch so
     * the window changes only on transitions.
     */
    private int curBarState = 0;
    /**
     * Set to true in onCreate only on API 21 and above.
     */
    private boolean canChangeBar = false;

    /**
     * Replaces mFootPrint's content with FeedListEntity objects built from the response's "list"
     * array and stores tm. A missing or empty list leaves mFootPrint empty.
     */
    public void resolveFootPrintList(JSONObject json) {
        mFootPrint.clear();
        tm = Utils.jsTryStr("tm", json);
        JSONArray array = Utils.jsTryJSONArray("list", json);
        LogUtil.d("tag21", "list.length = " + (array == null ? 0 : array.length()));
        if (array != null) {
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item_obj = Utils.jsTryJSONObject(i, array);
                    FeedListEntity entity = new FeedListEntity();
                    entity.setImage(Utils.jsTryStr("image", item_obj));
                    entity.setUrl(Utils.jsTryStr("url", item_obj));
                    entity.setType(Utils.jsTryInt("type", item_obj));
                    entity.setSortTime(Utils.jsTryLong("FsortTime", item_obj));
                    entity.setTagName(Utils.jsTryStr("FtagName", item_obj));
                    // Type 3 and 4 entries keep only the five fields read above, are added as they
                    // are and set fixIndex.
                    if (entity.getType() == 3 || entity.getType() == 4) {
                        fixIndex = true;
                        mFootPrint.add(entity);
                        continue;
                    }
                    entity.setTagId(Utils.jsTryInt("FtagId", item_obj));
                    entity.setTipTime(Utils.jsTryStr("tipTime", item_obj));
                    entity.setFeedId(Utils.jsTryLong("FfeedId", item_obj));
                    entity.setSpaceId(Utils.jsTryLong("FspaceId", item_obj));
                    entity.setAuthorId(Utils.jsTryLong("FauthorId", item_obj));
                    entity.setFtype(Utils.jsTryInt("Ftype", item_obj));
                    // For regular entries, the "Fimage" value replaces the one read from "image"
                    // above.
                    entity.setImage(Utils.jsTryStr("Fimage", item_obj));
                    entity.setVideo(Utils.jsTryStr("Fvideo", item_obj));
                    entity.setShapshot(Utils.jsTryStr("Fshapshot", item_obj));
                    entity.setText(Utils.jsTryStr("Ftext", item_obj));
                    entity.setVoice(Utils.jsTryStr("Fvoice", item_obj));
                    entity.setRemark(Utils.jsTryStr("Fremark", item_obj));
                    entity.setFlikeCount(Utils.jsTryInt("FlikeCount", item_obj));
                    entity.setFcommentCount(Utils.jsTryInt("FcommentCount", item_obj));
                    entity.setTaskCount(Utils.jsTryInt("FtaskCount", item_obj));
                    entity.setCreateDeviceId(Utils.jsTryInt("FcreatDeviceId", item_obj));
                    entity.setGps(Utils.jsTryStr("Fgps", item_obj));
                    entity.setLocationName(Utils.jsTryStr("FlocationName", item_obj));
                    entity.setAddress(Utils.jsTryStr("Faddress", item_obj));
                    // The comma-separated Fimage value also becomes the image-name list; "a,b"
                    // yields two names.
                    String imagenames = Utils.jsTryStr("Fimage", item_obj);
                    if (!TextUtils.isEmpty(imagenames)) {
                        String[] names = imagenames.split(",");
                        if (names != null && names.length > 0) {
                            for (String name : names) {
                                entity.addImageName(name);
                            }
                        }
                    }
                    // mDatas holds only earlier pages here, since this page is still in
                    // mFootPrint. If its last entry has type 0, its sort time is overwritten for
                    // each regular entry, so after the loop it holds the sort time of this page's
                    // last regular entry.
                    if (mDatas.size() > 0) {
                        FeedListEntity ent = mDatas.get(mDatas.size() - 1);
                        if (ent.getType() == 0)
                            ent.setSortTime(entity.getSortTime());
                    }
                    entity.setMediaTime(Utils.jsTryLong("FmediaTime", item_obj));
                    entity.setDelete(Utils.jsTryInt("Fdelete", item_obj));
                    entity.setMtime(Utils.jsTryLong("Fmtime", item_obj));
                    entity.setCtime(Utils.jsTryLong("Fctime", item_obj));
                    entity.setIsEdit(Utils.jsTryInt("isEdit", item_obj));
                    JSONObject author = Utils.jsTryJSONObject("author", item_obj);
                    if (author != null) {
                        entity.setAuthor_nickname(Utils.jsTryStr("nickname", author));
                        entity.setAuthor_avatarurl(Utils.jsTryStr("avatarurl", author));
                    }
                    entity.setImageCount(Utils.jsTryInt("imageCount", item_obj));
                    entity.setVideoCount(Utils.jsTryInt("videoCount", item_obj));
                    entity.setIslike(Utils.jsTryInt("islike", item_obj));
                    entity.setLikeCount(Utils.jsTryInt("likeCount", item_obj));
                    entity.setCommentCount(Utils.jsTryInt("commentCount", item_obj));
                    entity.setDateTime(Utils.jsTryStr("dateTime", item_obj));
                    entity.setWidth(Utils.jsTryStr("width", item_obj));
                    entity.setHeight(Utils.jsTryStr("height", item_obj));
                    entity.setImagePreRate(Utils.jsTryStr("imagePreRate", item_obj));
                    if (entity.getImageCount() > 0) {
                        // imageList is read as text: brackets and quotes are stripped, escaped
                        // slashes restored and the rest split on commas. For example
                        // ["a\/1.jpg","b.jpg"] becomes a/1.jpg,b.jpg and yields two PictureEntity
                        // objects. If the stripped text is empty, split still returns one empty
                        // string, so one entry with an empty URL is added.
                        String temp = Utils.jsTryStr("imageList", item_obj);
                        temp = temp.replaceAll("[\\[\\]\"]", "");
                        temp = temp.replace("\\/", "/");
                        String[] images = temp.split(",");
                        for (String image : images) {
                            PictureEntity en = new PictureEntity();
                            en.setPictureUrl(image);
                            entity.addImage(en);
                        }
                    }
                    // The preview list is parsed the same way and is also read only when
                    // imageCount is positive.
                    if (entity.getImageCount() > 0) {
                        String temp = Utils.jsTryStr("imagePreList", item_obj);
                        temp = temp.replaceAll("[\\[\\]\"]", "");
                        temp = temp.replace("\\/", "/");
                        String[] images = temp.split(",");
                        for (String image : images) {
                            PictureEntity en = new PictureEntity();
                            en.setPictureUrl(image);
                            entity.addImagePre(en);
                        }
                    }
                    // Each video object supplies the picture URL from key "i" and the video from
                    // key "v".
                    if (entity.getVideoCount() > 0) {
                        JSONArray videos = Utils.jsTryJSONArray("videoList", item_obj);
                        if (entity.getVideoCount() > 0 && videos != null && videos.length() > 0) {
                            for (int j = 0; j < videos.length(); j++) {
                                JSONObject video_obj = Utils.jsTryJSONObject(j, videos);
                                VideoEntity video = new VideoEntity();
                                video.setPictureUrl(Utils.jsTryStr("i", video_obj));
                                video.setVideo(Utils.jsTryStr("v", video_obj));
                                entity.addVideo(video);
                            }
                        }
                    }
                    // Likers and comments are read only when the matching count is positive, even
                    // if the array itself has items.
                    JSONArray likes = Utils.jsTryJSONArray("like_video_above", item_obj);
                    if (entity.getLikeCount() > 0 && likes != null && likes.length() > 0) {
                        for (int j = 0; j < likes.length(); j++) {
                            JSONObject like_obj = Utils.jsTryJSONObject(j, likes);
                            LikerEntity like = new LikerEntity();
                            like.setUid(Utils.jsTryInt("uid", like_obj));
                            like.setIcon(Utils.jsTryStr("icon", like_obj));
                            like.setNickname(Utils.jsTryStr("nickname", like_obj));
                            entity.addLike(like);
                        }
                    }
                    JSONArray comments = Utils.jsTryJSONArray("comment_video_above", item_obj);
                    if (entity.getCommentCount() > 0 && comments != null && comments.length() > 0) {
                        for (int j = 0; j < comments.length(); j++) {
                            JSONObject comment_obj = Utils.jsTryJSONObject(j, comments);
                            CommentEntity comment = new CommentEntity();
                            comment.setNickname(Utils.jsTryStr("nickname", comment_obj));
                            comment.setConnent(Utils.jsTryStr("connent", comment_obj));
                            comment.setTo(Utils.jsTryStr("to", comment_obj));
                            comment.setId(Utils.jsTryLong("id", comment_obj));
                            comment.setUid(Utils.jsTryLong("uid", comment_obj));
                            // Each comment takes the parent entry's feed id.
                            comment.setFeedId(entity.getFeedId());
                            entity.addComment(comment);
                        }
                    }
                    mFootPrint.add(entity);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_make_footprint:
                Intent intent = new Intent(mContext, Publish.class);
                intent.putExtra("feedType", 1);
                startActivity(intent);
                break;
            case R.id.iv_back_footprint:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears the translucent-status flag and lets the window draw system bar backgrounds, which
     * the later status bar colour calls need. When present, the content's first child stops
     * fitting system windows, so the layout can extend under the status bar.
     */
    private void setStatusBarUpperAPI21() {
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    /**
     * Translucent-status variant: a first content child whose height equals the status bar height
     * is removed, and whichever child is then first stops fitting system windows.
     */
    private void setStatusBarUpperAPI19() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View statusBarView = mContentView.getChildAt(0);
        if (statusBarView != null && statusBarView.getLayoutParams() != null && statusBarView.getLayoutParams().height == getStatusBarHeight(mContext)) {
            mContentView.removeView(statusBarView);
        }
        if (mContentView.getChildAt(0) != null) {
            ViewCompat.setFitsSystemWindows(mContentView.getChildAt(0), false);
        }
    }

    /**
     * 获取状态栏的高度
     */
    private int getStatusBarHeight(Context mContext) {
        // Returns 0 when the platform has no status_bar_height dimension.
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        // Undoes the local receiver, the Context receiver and the EventBus registration from
        // onCreate. Skipping any of them would leave the destroyed activity referenced and still
        // receiving messages.
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast(mContext).unregisterReceiver(broadcastReceiver);
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies like and comment results from other screens to the current adapter without reloading
     * the list.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);
            if (action.equals("BROADCAST_REFRESH_FEEDDETAIL")) {
                // Only like changes are applied here; feed and space ids default to -1 when
                // absent.
                boolean ispraise = intent.getBooleanExtra("ispraise", false);
                if (ispraise && mAdapter != null) {
                    long targetfeedId = intent.getLongExtra("feedId", -1);
                    long targetspaceId = intent.getLongExtra("spaceId", -1);
                    mAdapter.refreshLike(targetfeedId, targetspaceId);
                }
            } else if (action.equals("RECEIVE_FEEDDELETE_RESULT")) {
                intent.getIntExtra("RESULT", 2);
            } else if (action.equals("RECEIVE_COMMENT_RESULT")) {
                // RESULT 1 marks success, and a missing extra reads as 2, so nothing is refreshed.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    long targetfeedId = intent.getLongExtra("feedId", -1);
                    long targetspaceId = intent.getLongExtra("spaceId", -1);
                    String reply = intent.getStringExtra("comment_video_above");
                    boolean isdetail = intent.getBooleanExtra("isdetail", false);
                    // Comments are refreshed only for the current space: by ids when
                    // Service.mCommentEntity is null, and with that entity otherwise.
                    if (targetspaceId == Service.spaceId && mAdapter != null)
                        if (Service.mCommentEntity == null)
                            mAdapter.refreshComment(targetfeedId, targetspaceId, reply);
                        else
                            mAdapter.refreshComment(Service.mCommentEntity, reply);
                    // When isdetail is set, a local BROADCAST_REFRESH_FEEDDETAIL carrying
                    // fromfootprint true is sent through the LocalBroadcast wrapper.
                    if (isdetail)
                        LocalBroadcast.getLocalBroadcast(FootPrintActivity.this).sendBroadcast(new Intent("BROADCAST_REFRESH_FEEDDETAIL").putExtra("fromfootprint", true));
                }
            }
        }
    }

}
