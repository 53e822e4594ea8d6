/*
 * Shows a paged list of feed entries for the current space, fetched as JSON from a server, with a
 * collapsing toolbar that fades in as the list scrolls. onCreateView builds the views and calls
 * loadDatas from index 0; the request runs on an IO thread, onNext parses the body into mFootPrint
 * through resolveFootPrintList, and onCompleted appends that page to mDatas and either builds a
 * new adapter (first page) or updates the existing one. The RecyclerView layout manager and
 * listeners are attached once, only after the first response or error, and later pages are
 * requested when scrolling stops at the bottom. EventBus messages and system broadcasts,
 * registered in onCreate and released in onDestroy, trigger a full reload or patch likes and
 * comments in the adapter.
 */
package com.dorronex.cloudtree.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.Publish;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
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
import com.dorronex.cloudtree.view.recyclerview.PtrRecyclerView;
import com.dorronex.cloudtree.view.recyclerview.PullToRefreshBase;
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

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 小脚印
 */
public class FootPrintFragment extends Fragment implements View.OnClickListener {
    private View mViewLine;
    private Toolbar mToolbar;

    /**
     * Last visible adapter position, refreshed in onScrolled and compared with the item count in
     * onScrollStateChanged to decide when to fetch the next page.
     */
    private int lastVisibleItem = 0;
    Button mBtnMakeFootprint;

    private LinearLayoutManager mLayoutManager;
    private Context mContext;
    private TextView mTv_title;
    private Button btnBack;
    /**
     * Accumulated list shown by the adapter; a refresh replaces it with a new list instead of
     * clearing it, so the old adapter keeps its old list until onCompleted builds a new adapter.
     */
    private ArrayList<FeedListEntity> mDatas = new ArrayList<FeedListEntity>();
    private FootPrintAdapter mAdapter;
    /**
     * Used only to delay the next-page request by 500 ms after scrolling stops.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds one parsed page: filled by resolveFootPrintList in onNext and drained into mDatas in
     * onCompleted.
     */
    private ArrayList<FeedListEntity> mFootPrint = new ArrayList<FeedListEntity>();
    /**
     * Set in onCreate; the EventBus handler reloads only once this is true.
     */
    private boolean isCreate = false;

    /**
     * Returns 0 after the status bar was made translucent and 1 after it was made white by the
     * scroll listener.
     */
    public int getBarState() {
        return curBarState;
    }

    /**
     * Scroll distance at which the toolbar becomes fully opaque; recomputed on every scroll while
     * the first item is visible.
     */
    private int endOffset = 0;
    /**
     * Vertical scroll accumulated while the first item is visible, clamped at 0; reset to 0 on
     * reload and set by setToolbar.
     */
    private int offset = 0;
    private int mTitleHeight = 0;


    PtrRecyclerView mRcvFootprint;

    ImageView mIvFootprint;
    AutoLinearLayout mLlMakeFootprint;
    AutoRelativeLayout mHeadFootprint;
    private MyBroadcastReceiver mReceiver;

    private TextView mTv_footprint_titlename;
    private boolean fixIndex = false;//如果最后一项为小脚印项，就要从一半开始取数据，不然会出现还有没显示的数据
    /**
     * Values are 0 (translucent bar) and 1 (white bar with light-status flag); checked so the bar
     * is switched only on a change of state.
     */
    private int curBarState = 0;//当前状态栏的状态
    /**
     * True only from Lollipop on; set in onCreateView and required before any status bar change.
     */
    private boolean canChangeBar = false;

    /**
     * Registers for EventBus and broadcasts here, paired with the unregister calls in onDestroy;
     * getActivity() is usable because the fragment is already attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d("TREE_BASE", "FootPrintFragment  onCreate--->");
        isCreate = true;
        EventBus.getDefault().register(this);
        setupBroadcast();
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs on the main thread; reloads only when the fragment was created, the global
     * FOOT_PRINT_CHANGE flag is 1 and the fl_smallfoot container is visible.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtil.d("tag21", Thread.currentThread().getName() + " message = " + event.getMessage());
        LogUtil.d("tag21", Thread.currentThread().getName() + " visible = " + getActivity().findViewById(R.id.fl_smallfoot).getVisibility());
        LogUtil.d("tag21", Thread.currentThread().getName() + " change1 = " + AppConst.FOOT_PRINT_CHANGE);
        LogUtil.d("tag21", Thread.currentThread().getName() + " change1 = " + AppConst.REFRESH_FOOT);
        if (isCreate && AppConst.FOOT_PRINT_CHANGE == 1 && getActivity().findViewById(R.id.fl_smallfoot).getVisibility() == View.VISIBLE) {
            // Resetting the flag first means one change triggers one reload, even if more messages
            // arrive.
            AppConst.FOOT_PRINT_CHANGE = 0;
            Feed.getFeedList1().clear();

            // Fresh list plus index 0 makes onCompleted rebuild the adapter from scratch instead
            // of appending.
            mDatas = new ArrayList<FeedListEntity>();
            loadDatas(0, Space.getSuggestCount());
            offset = 0;

        }

    }

    /**
     * Creates the receiver once and registers it on the activity for five action strings; it must
     * be unregistered in onDestroy to match.
     */
    private void setupBroadcast() {
        if (mReceiver == null)
            mReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REFRESH_FEEDDETAIL");
        intentFilter.addAction("RECEIVE_FEEDDELETE_RESULT");
        intentFilter.addAction("RECEIVE_COMMENT_RESULT");
        intentFilter.addAction("NET_CONNECT_FAIL");
        intentFilter.addAction("RECEIVE_FEED_APPLYAPP_RESULT");
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LogUtil.d("TREE_BASE", "FootPrintFragment  onDestroy--->");
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Order matters here: mScale must be set before any scroll math, and initView must run before
     * loadDatas because loadDatas reads mRcvFootprint.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_footprint, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canChangeBar = true;
        }
        mContext = getActivity();
        // Empties the shared feed list so pages appended during this view's life start from
        // nothing.
        Feed.getFeedList1().clear();
        // Screen height divided by 1334; for example a 2668-pixel-high screen gives 2.0, which
        // then scales toolbar paddings and the header height.
        mScale = AppConst.SCREEN_HEIGHT / 1334.00;
        initView(view);
        logInfo();
        // First page request; the layout manager and listeners are attached later, in onCompleted
        // or onError.
        loadDatas(0, Space.getSuggestCount());
        return view;
    }

    private void initView(View view) {
        if (btnBack != null)
            btnBack.setOnClickListener(this);
        mViewLine = (View) view.findViewById(R.id.viewline_tolbar);
        int statusBarHeight1 = 0;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.e("ZhaoM", "状态栏-方法1:" + statusBarHeight1);
        mIvFootprint = (ImageView) view.findViewById(R.id.iv_footprint);
        mBtnMakeFootprint = (Button) view.findViewById(R.id.btn_make_footprint);
        mBtnMakeFootprint.setOnClickListener(this);
        mLlMakeFootprint = (AutoLinearLayout) view.findViewById(R.id.ll_make_footprint);
        mRcvFootprint = (PtrRecyclerView) view.findViewById(R.id.rcv_footprint);
        mHeadFootprint = (AutoRelativeLayout) view.findViewById(R.id.head_footprint);
        ((android.support.v7.widget.SimpleItemAnimator) mRcvFootprint.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        mRcvFootprint.getRecyclerView().setItemAnimator(null);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar_footprint);
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(Color.WHITE);
        // mutate() gives this toolbar its own drawable state, so setting alpha does not alter
        // other views sharing the same background; alpha 0 starts it fully transparent.
        mToolbar.getBackground().mutate().setAlpha(0);
        // Starting top padding of 136 pixels, matching the unscaled starting value of ptop in the
        // scroll fade.
        mToolbar.setPadding(0, 136, 0, 0);
        mTv_title = (TextView) view.findViewById(R.id.tv_toolbar_fp);
        mTv_title.setText("小脚印");
        mTv_footprint_titlename = (TextView) view.findViewById(R.id.tv_footprint_titlename);
        SettinginfoEntity settinginfoEntity = Space.getSettingInfo();
        // Shows the space name from the settings, or an empty title when no settings are loaded.
        mTv_footprint_titlename.setText((settinginfoEntity == null) ? "" : settinginfoEntity.getName());
    }

    /**
     * 更新空间
     */
    public boolean refreshSpace(boolean needNetCheck, int tag) {
        boolean result = false;
        mAdapter.setWaitingResource(R.anim.anim_loading1);
        if (needNetCheck) {
            if (CheckNet.checkNet(getActivity()) == 0) {
                Toast.makeText(getActivity(), "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        } else {
            result = true;
        }


        return result;
    }

    /**
     * Called once, guarded by mLayoutManager == null in the load callbacks; only pulling from the
     * top is enabled, as loading more is driven by the scroll listener.
     */
    private void initRV() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mRcvFootprint.setLayoutManager(mLayoutManager);
        mRcvFootprint.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRcvFootprint.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                //由于刷新是会从第0个去取数据，所以就直接将所有数据清空，重头开始取
                if (!refreshSpace(true, 2)) {
                    refreshView.onRefreshComplete();
                }
                Feed.getFeedList1().clear();
                mDatas = new ArrayList<FeedListEntity>();
                loadDatas(0, Space.getSuggestCount());
                // Resets the fade position so the toolbar starts transparent again once the list
                // is rebuilt.
                offset = 0;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        mRcvFootprint.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires when scrolling stops on the final item; for example with 20 items,
                // lastVisibleItem must be 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mLayoutManager.getItemCount()) {
                    //到底自动加载下一页，当然，已经在最后一页再获取也无效
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // When the last page had items of type 3 or 4, loading restarts one
                            // position earlier; a real last position of 21 requests from 20. A
                            // computed start of 0 is skipped, since index 0 would make loadDatas
                            // act as a full reload.
                            if (fixIndex) {
                                if (mAdapter.getRealLastPosition() - 1 != 0) {
                                    loadDatas(mAdapter.getRealLastPosition() - 1
                                            , Space.getSuggestCount());
                                }
                            } else
                                loadDatas(mAdapter
                                        .getRealLastPosition(), Space.getSuggestCount());
                        }
                    }, 500);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // Toolbar fading applies only while the first item is on screen; otherwise the
                // toolbar is forced opaque below.
                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    if (mViewLine != null)
                        mViewLine.setVisibility(View.GONE);
                    // For example with mScale 1.0, a 400-pixel header and a 112-pixel toolbar,
                    // endOffset is 288.
                    endOffset = (int) (mScale * getResources().getDimensionPixelOffset(com.dorronex.cloudtree.R.dimen.header_height) - mToolbar.getHeight());
                    offset += dy;
                    // Clamping at 0 also means an endOffset of 0 or less always takes the opaque
                    // branch, so the division below never sees a zero.
                    offset = offset < 0 ? 0 : offset;

                    if (mTv_title.getVisibility() != View.VISIBLE) {
                        mTv_title.setVisibility(View.VISIBLE);
                    }

                    // Past endOffset: white status bar with dark icons from Marshmallow on, opaque
                    // toolbar and the minimum scaled padding of 38.
                    if (offset >= endOffset) {
                        if (curBarState != 1 && canChangeBar) {  //更换状态栏颜色
                            StatusBarCompat.translucentStatusBar(getActivity(), false);
                            StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int vis = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                getActivity().getWindow().getDecorView().setSystemUiVisibility(vis);
                            }

                            curBarState = 1;

                        }
                        mToolbar.getBackground().mutate().setAlpha(255);

                        mToolbar.setPadding(0, (int) (38 * mScale), 0, 0);

                    } else if (offset < endOffset && offset >= 0) {
                        if (curBarState != 0 && canChangeBar) {  //更换状态栏颜色
                            // Going back to translucent reverses the white bar set in the opaque
                            // branch; curBarState records it so this runs once per crossing.
                            StatusBarCompat.translucentStatusBar(getActivity(), true);
                            curBarState = 0;
                        }
                        float precent = ((float) offset) / endOffset;
                        int alpha = Math.round(255 * precent);
                        float ptop = 136 * (1 - precent) > 38 ? 136 * (1 - precent) : 38;
                        mToolbar.setPadding(0, (int) (mScale * ptop), 0, 0);
                        mToolbar.getBackground().mutate().setAlpha(alpha);
                    }

                } else {
                    // Divider shows only while the fl_smallfoot container is visible, so a hidden
                    // fragment does not show it.
                    if (mViewLine != null && getActivity().findViewById(R.id.fl_smallfoot).getVisibility() == View.VISIBLE)
                        mViewLine.setVisibility(View.VISIBLE);

                    // Forces the opaque toolbar and sets offset to the scaled 288, so scrolling
                    // back to the top resumes fading from that point.
                    setToolbar(false);
                    if (curBarState != 1 && canChangeBar) {  //更换状态栏颜色
                        StatusBarCompat.translucentStatusBar(getActivity(), false);
                        StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int vis = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            getActivity().getWindow().getDecorView().setSystemUiVisibility(vis);
                        }
                        curBarState = 1;

                    }
                }
            }


        });
    }

    private double mScale;

    /**
     * true resets to a transparent toolbar with offset 0; false makes it opaque with offset 288
     * times mScale, or 0 when no adapter exists yet. Padding is always 38 scaled.
     */
    private void setToolbar(boolean cheery) {
        offset = cheery ? 0 : (int) (mAdapter == null ? 0 : 288 * mScale);
        mToolbar.getBackground().mutate().setAlpha(cheery ? 0 : 255);
        mToolbar.setPadding(0, (int) (38 * mScale), 0, 0);
    }

    /**
     * The second argument is always Space.getSuggestCount() at the call sites in this class. A
     * start of 0 resets fixIndex and makes onCompleted rebuild the adapter.
     */
    public void loadDatas(final int firstIndex, final int lastIndex) {
        if (firstIndex == 0) {
            fixIndex = false;
        }
        LogUtil.d("tag21", "firstIndex = " + firstIndex + "lastIndex = " + lastIndex);
        // The space entry time is sent only for non-pull loads with REFRESH_FOOT unset; a pull
        // refresh or a set flag sends an empty time.
        String time = !mRcvFootprint.isRefreshing() && !AppConst.REFRESH_FOOT ? (Space.enterTime + "") : "";
        // The global flag is cleared at once, so it affects only this one request.
        AppConst.REFRESH_FOOT = false;
        Observable<ResponseBody> observable = ApiFactory.getFoodPrintApi().getFootPrint(Service.spaceId, Service.auth, AppConst.CURRENT_VERSION, time, firstIndex + "", lastIndex + "");
        // Network work runs on an IO thread while onNext, onCompleted and onError run on the main
        // thread, where views may be touched.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
                mRcvFootprint.onRefreshComplete();
                LogUtil.e("tag21", "onComplete");
                if (firstIndex == 0) {
                    if (mFootPrint != null && mFootPrint.size() > 0) {
                        mDatas.addAll(mFootPrint);

                        mAdapter = new FootPrintAdapter(mDatas, mContext);
                        mRcvFootprint.setAdapter(mAdapter);
                        mRcvFootprint.setVisibility(View.VISIBLE);
                        mLlMakeFootprint.setVisibility(View.GONE);
                        mHeadFootprint.setVisibility(View.GONE);
                        if (mLayoutManager == null)
                            initRV();
                    } else {
                        mHeadFootprint.setVisibility(View.VISIBLE);
                        mLlMakeFootprint.setVisibility(View.VISIBLE);
                        mRcvFootprint.setVisibility(View.GONE);
                    }
                } else {
                    // If parsing failed in onNext, mFootPrint is empty and the page counts as
                    // having no new items; updateList gets false in that case.
                    if (mFootPrint.size() > 0) {
                        mDatas.addAll(mFootPrint);
                        // Later pages are also appended to the shared feed list.
                        Feed.addmNetFeedList1(mFootPrint);
                        mAdapter.updateList(mDatas, true);
                    } else {
                        mAdapter.updateList(mDatas, false);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                mRcvFootprint.onRefreshComplete();
                LogUtil.d("tag21", "onerror = " + e.toString());
                mAdapter = new FootPrintAdapter(mDatas, mContext);
                mRcvFootprint.setAdapter(mAdapter);
                if (mLayoutManager == null)
                    initRV();
                ToastUtil.showToast("网络不给力");
            }

            @Override
            public void onNext(ResponseBody footPrint) {

                mFootPrint.clear();
                try {
                    String response = footPrint.string();
                    Log.e("tag21", " response = " + response);
                    JSONTokener jsonTokener = new JSONTokener(response);
                    JSONObject jsObj = null;
                    try {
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
     * Logs the request parameters; the auth token is masked.
     */
    private void logInfo() {
        LogUtil.e("tag21", "version = " + AppConst.CURRENT_VERSION);
        LogUtil.e("tag21", "uid = " + Service.uid);
        Log.e("tag21", "uid = " + Service.uid);
        Log.e("tag21", "auth = ***");
        Log.e("tag21", "spaceId = " + Service.spaceId);
        LogUtil.e("tag21", "enterTime = " + Space.enterTime);
        LogUtil.e("tag21", "skip = 0");
        LogUtil.e("tag21", "count = " + Space.getSuggestCount());
    }

    /**
     * Clears mFootPrint and converts each entry of the "list" array into a FeedListEntity; a
     * missing or empty array leaves the page empty.
     */
    public void resolveFootPrintList(JSONObject jsObj) {
        mFootPrint.clear();
        JSONArray list = Utils.jsTryJSONArray("list", jsObj);
        LogUtil.d("tag21", "list.length = " + (list == null ? 0 : list.length()));
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); ++i) {
                JSONObject item_obj = Utils.jsTryJSONObject(i, list);
                FeedListEntity fli = new FeedListEntity();
                fli.setImage(Utils.jsTryStr("image", item_obj));
                fli.setUrl(Utils.jsTryStr("url", item_obj));
                fli.setType(Utils.jsTryInt("type", item_obj));
                fli.setSortTime(Utils.jsTryLong("FsortTime", item_obj));


                fli.setTagName(Utils.jsTryStr("FtagName", item_obj));
                //Footprint
                if (fli.getType() == 3 || fli.getType() == 4) {
                    // fixIndex stays true until the next load that starts from index 0.
                    fixIndex = true;
                    mFootPrint.add(fli);

                    // Type 3 and 4 entries keep only image, url, type, sort time and tag name; the
                    // remaining fields are not read for them.
                    continue;
                }
                fli.setTagId(Utils.jsTryInt("FtagId", item_obj));

                fli.setTipTime(Utils.jsTryStr("tipTime", item_obj));
                fli.setFeedId(Utils.jsTryLong("FfeedId", item_obj));
                fli.setSpaceId(Utils.jsTryLong("FspaceId", item_obj));
                fli.setAuthorId(Utils.jsTryLong("FauthorId", item_obj));
                fli.setFtype(Utils.jsTryInt("Ftype", item_obj));
                // Overwrites the value taken from "image" above with "Fimage".
                fli.setImage(Utils.jsTryStr("Fimage", item_obj));//strimage
                fli.setVideo(Utils.jsTryStr("Fvideo", item_obj));//videoStr
                fli.setShapshot(Utils.jsTryStr("Fshapshot", item_obj));//snapShotStr
                fli.setText(Utils.jsTryStr("Ftext", item_obj));
                fli.setVoice(Utils.jsTryStr("Fvoice", item_obj));
                fli.setRemark(Utils.jsTryStr("Fremark", item_obj));

                fli.setFlikeCount(Utils.jsTryInt("FlikeCount", item_obj));
                fli.setFcommentCount(Utils.jsTryInt("FcommentCount", item_obj));
                fli.setTaskCount(Utils.jsTryInt("FtaskCount", item_obj));

                fli.setCreateDeviceId(Utils.jsTryInt("FcreatDeviceId", item_obj));
                fli.setGps(Utils.jsTryStr("Fgps", item_obj));
                fli.setLocationName(Utils.jsTryStr("FlocationName", item_obj));
                fli.setAddress(Utils.jsTryStr("Faddress", item_obj));

                // Comma-separated names become separate image names; "a.jpg,b.jpg" adds two
                // entries.
                String imagenames = Utils.jsTryStr("Fimage", item_obj);
                if (!TextUtils.isEmpty(imagenames)) {
                    String names[] = imagenames.split(",");
                    if (names != null && names.length > 0) {
                        for (String name : names) {
                            fli.addImageName(name);
                        }
                    }
                }
                // The last entry already shown, if of type 0, takes this item's sort time; as
                // mDatas does not change in this loop, it ends with the last parsed item's value.
                if (mDatas.size() > 0) {
                    FeedListEntity bfli = mDatas.get(mDatas.size() - 1);
                    if (bfli.getType() == 0) {
                        bfli.setSortTime(fli.getSortTime());
                    }
                }
                fli.setMediaTime(Utils.jsTryLong("FmediaTime", item_obj));

                fli.setDelete(Utils.jsTryInt("Fdelete", item_obj));
                fli.setMtime(Utils.jsTryLong("Fmtime", item_obj));
                fli.setCtime(Utils.jsTryLong("Fctime", item_obj));
                fli.setIsEdit(Utils.jsTryInt("isEdit", item_obj));


                JSONObject author = Utils.jsTryJSONObject("author", item_obj);
                if (author != null) {
                    fli.setAuthor_nickname(Utils.jsTryStr("nickname", author));
                    fli.setAuthor_avatarurl(Utils.jsTryStr("avatarurl", author));
                }

                fli.setImageCount(Utils.jsTryInt("imageCount", item_obj));

                fli.setVideoCount(Utils.jsTryInt("videoCount", item_obj));

                fli.setIslike(Utils.jsTryInt("islike", item_obj));
                fli.setLikeCount(Utils.jsTryInt("likeCount", item_obj));
                fli.setCommentCount(Utils.jsTryInt("commentCount", item_obj));
                fli.setDateTime(Utils.jsTryStr("dateTime", item_obj));
                fli.setWidth(Utils.jsTryStr("width", item_obj));
                fli.setHeight(Utils.jsTryStr("height", item_obj));
                fli.setImagePreRate(Utils.jsTryStr("imagePreRate", item_obj));

                // The imageList string has its brackets and quotes stripped and escaped slashes
                // restored before splitting; ["x\/1.jpg","y\/2.jpg"] yields x/1.jpg and y/2.jpg.
                if (fli.getImageCount() > 0) {
                    String imageListStr = Utils.jsTryStr("imageList", item_obj);

                    imageListStr = imageListStr.replaceAll("[\\[\\]\"]", "");

                    imageListStr = imageListStr.replace("\\/", "/");

                    String[] imageArr = imageListStr.split(",");
                    for (String s : imageArr) {
                        PictureEntity pe = new PictureEntity();
                        pe.setPictureUrl(s);
                        fli.addImage(pe);
                    }
                }

                // Same cleanup as above, applied to imagePreList and stored as preview images.
                if (fli.getImageCount() > 0) {

                    String imageListStr = Utils.jsTryStr("imagePreList", item_obj);
                    imageListStr = imageListStr.replaceAll("[\\[\\]\"]", "");

                    imageListStr = imageListStr.replace("\\/", "/");

                    String[] imageArr = imageListStr.split(",");
                    for (String s : imageArr) {
                        PictureEntity pe = new PictureEntity();
                        pe.setPictureUrl(s);
                        fli.addImagePre(pe);
                    }
                }

                // Each videoList element gives a picture url from "i" and a video from "v".
                if (fli.getVideoCount() > 0) {//视频
                    JSONArray videoList = Utils.jsTryJSONArray("videoList", item_obj);
                    if (fli.getVideoCount() > 0) {
                        if (videoList != null && videoList.length() > 0) {
                            for (int j = 0; j < videoList.length(); j++) {
                                JSONObject imgObj = Utils.jsTryJSONObject(j, videoList);
                                VideoEntity entity = new VideoEntity();
                                entity.setPictureUrl(Utils.jsTryStr("i", imgObj));
                                entity.setVideo(Utils.jsTryStr("v", imgObj));
                                fli.addVideo(entity);
                            }
                        }
                    }
                }


                // Likers are read only when likeCount is positive and the array is present and
                // non-empty.
                JSONArray likeList = Utils.jsTryJSONArray("like_video_above", item_obj);
                if (fli.getLikeCount() > 0) {
                    if (likeList != null && likeList.length() > 0) {
                        for (int j = 0; j < likeList.length(); j++) {
                            JSONObject likeObj = Utils.jsTryJSONObject(j, likeList);
                            LikerEntity liker = new LikerEntity();
                            liker.setUid(Utils.jsTryInt("uid", likeObj));
                            liker.setIcon(Utils.jsTryStr("icon", likeObj));
                            liker.setNickname(Utils.jsTryStr("nickname", likeObj));
                            fli.addLike(liker);
                        }
                    }
                }

                // Comments are read under the same rule, and each is tagged with its parent feed
                // id.
                JSONArray commentList = Utils.jsTryJSONArray("comment_video_above", item_obj);
                if (fli.getCommentCount() > 0) {
                    if (commentList != null && commentList.length() > 0) {
                        for (int j = 0; j < commentList.length(); j++) {
                            JSONObject commentObj = Utils.jsTryJSONObject(j, commentList);
                            CommentEntity ce = new CommentEntity();
                            ce.setNickname(Utils.jsTryStr("nickname", commentObj));
                            ce.setConnent(Utils.jsTryStr("connent", commentObj));
                            ce.setTo(Utils.jsTryStr("to", commentObj));
                            ce.setId(Utils.jsTryLong("id", commentObj));
                            ce.setUid(Utils.jsTryLong("uid", commentObj));
                            ce.setFeedId(fli.getFeedId());
                            fli.addComment(ce);
                        }
                    }
                }

                mFootPrint.add(fli);
            }
        }

    }

    /**
     * The make-footprint button opens Publish with feedType 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_make_footprint:
                Intent intent = new Intent(mContext, Publish.class);
                intent.putExtra("feedType" , 1);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Like updates need ispraise true; comment updates need RESULT 1, and the adapter is patched
     * only for the current space; other registered actions are only logged.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("TREE_BASE", "action : " + action);
            // Missing feedId or spaceId extras default to -1 before the adapter looks up the
            // entry.
            if (action.equals("BROADCAST_REFRESH_FEEDDETAIL")) {//点赞的时候更新
                boolean ispraise = intent.getBooleanExtra("ispraise", false);
                if (ispraise) {
                    long feedId = intent.getLongExtra("feedId", -1);
                    long spaceId = intent.getLongExtra("spaceId", -1);
                    mAdapter.refreshLike(feedId, spaceId);
                }

            } else if (action.equals("RECEIVE_FEEDDELETE_RESULT")) {
                intent.getIntExtra("RESULT", 2);

            } else if (action.equals("RECEIVE_COMMENT_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    long feedId = intent.getLongExtra("feedId", -1);
                    long spaceId = intent.getLongExtra("spaceId", -1);
                    String tag = intent.getStringExtra("comment_video_above");
                    boolean isdetail = intent.getBooleanExtra("isdetail", false);
                    // A cached Service.mCommentEntity is passed whole when present; otherwise the
                    // adapter is told only the feed and space ids.
                    if (spaceId == Service.spaceId) {
                        if (Service.mCommentEntity == null)
                            mAdapter.refreshComment(feedId, spaceId, tag);
                        else {
                            mAdapter.refreshComment(Service.mCommentEntity, tag);
                        }
                    }
                    // When the comment came from a detail screen, a local broadcast with
                    // fromfootprint set is sent so that screen can refresh too.
                    if (isdetail) {
                        LocalBroadcast.getLocalBroadcast(getActivity()).sendBroadcast(new Intent("BROADCAST_REFRESH_FEEDDETAIL").putExtra("fromfootprint", true));
                    }
                }

            }
        }
    }
}
