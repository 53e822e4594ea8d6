/*
 * Shows one user's profile and their posted video feed in a two-column staggered grid, loaded page
 * by page from the personal-list API using skip and count offsets. onCreate reads huid, imgUrl and
 * name from the launching intent and finishes at once if huid is missing; otherwise it registers
 * for EventBus messages and two local broadcasts and requests the first ten items. loadData keeps
 * the last emitted page in mTempData. On completion it either replaces mData and rebuilds the grid
 * and header through initRcv, or appends the page to the existing list. A recorded video path that
 * arrives by broadcast is turned into a SingleVideoEntity, checked for size and handed to
 * VideoSend, after which this screen closes.
 */
package com.dorronex.cloudtree.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.VideoSend;
import com.dorronex.cloudtree.activities.baby_show.adapter.BabyShowRecyclerViewAdapter;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.widget.CircleImageView;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentStaggeredGridLayoutManager;
import com.dorronex.cloudtree.activities.qiniu_media.VideoRecordActivity;
import com.dorronex.cloudtree.activities.videoPlayer.AutoVideoPlayer;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.SingleVideoEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.AlbumBitmapCacheHelper;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人信息界面
 */

public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    @BindView(R.id.iv_back_permsg)
    ImageView ivBackPermsg;
    @BindView(R.id.rcv_permsg)
    RecyclerView rcvPermsg;
    @BindView(R.id.xref_permsg)
    XRefreshView xrefPermsg;
    private BabyShowRecyclerViewAdapter babyShowRecyclerViewAdapter;
    private CircleImageView ivPortraitPermsg;
    /**
     * Feed accumulated for this user. The adapter is built over mData.getList() itself, so appends
     * to and removals from that list are what the grid shows after notifyDataSetChanged.
     */
    private BabyShowData mData;
    /**
     * Holds the page from onNext until onCompleted merges it. It keeps its value between requests.
     */
    private BabyShowData mTempData;
    private TextView tvNamePermsg;
    private TextView tvAllbabyPermsg;
    @BindView(R.id.tv_accuse_permsg)
    TextView tvAccusePermsg;
    private TextView tvEditmsgPermsg;
    private TextView btnRelease;
    private ImageView ivHeaderBgDefault1;
    private ImageView ivHeaderBgDefault2;

    /**
     * Profile owner id from the intent. The value -1 means it was absent and makes onCreate
     * finish. It is compared with Service.uid to decide whether the edit and release controls
     * appear.
     */
    private long huid;
    private String imgUrl;
    private String userName;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Kept so initRcv can remove the previous listener before adding a new one each time the grid
     * is rebuilt.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    private boolean canRefresh = false;
    /**
     * Pull-down refresh reloads from offset 0. Load-more asks for ten more, starting at the
     * current list size; for example, with 20 items loaded it requests skip 20, count 10.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            LogUtil.e("tag21", "onRefresh");
            loadData(0, 10);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            LogUtil.e("tag21", "onLoadMore");
            loadData(mData == null ? 0 : mData.getList().size(), 10);
        }
    };

    /**
     * Delivered on the main thread. deletePerItem assumes mData has already been loaded, and
     * removes the entry at the event index before redrawing. nickName replaces the name or the
     * portrait only when the new value is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtil.e("tag21", Thread.currentThread().getName() + " message = " + messageEvent.getMessage());
        LogUtil.e("tag21", Thread.currentThread().getName() + " index = " + messageEvent.getIndex());
        if ("closePermsg".equals(messageEvent.getMessage())) {
            // Finishes first, then sends the local broadcast RECEIVE_SWITCH_2BABYSHOW.
            finish();
            LocalBroadcast.getLocalBroadcast(this).sendBroadcast(new Intent("RECEIVE_SWITCH_2BABYSHOW"));
        } else if ("deletePerItem".equals(messageEvent.getMessage())) {
            mData.getList().remove(messageEvent.getIndex());
            LogUtil.e("tag21", "" + (mData.getList().size() - messageEvent.getIndex() - 1));
            babyShowRecyclerViewAdapter.notifyDataSetChanged();
        } else if ("nickName".equals(messageEvent.getMessage())) {
            if (!TextUtils.isEmpty(messageEvent.getNickName())) {
                userName = messageEvent.getNickName();
                tvNamePermsg.setText(userName);
            }
            if (!TextUtils.isEmpty(messageEvent.getImgUrL())) {
                imgUrl = messageEvent.getImgUrL();
                Glide.with(BaseApplication.getContext()).load(imgUrl).into(ivPortraitPermsg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalmessage);
        mContext = this;
        // Must follow setContentView so that the @BindView fields can find their views in the
        // layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        huid = intent.getLongExtra("huid", -1);
        imgUrl = intent.getStringExtra("imgUrl");
        userName = intent.getStringExtra("name");

        // Without a huid no list can be requested, so the screen closes before registering for
        // events or loading anything.
        if (huid == -1) {
            finish();
            ToastUtil.showToast("请求错误");
            return;
        }
        // Registration happens only after the huid check has passed.
        EventBus.getDefault().register(this);

        // Enables pull-up loading and automatic load-more at the end of the list, pins the header
        // for 1000 ms after a refresh, and routes both gestures to simpleXRefreshListener.
        xrefPermsg.setPullLoadEnable(true);
        CustomHeaderView header = new CustomHeaderView(mContext);
        xrefPermsg.setCustomHeaderView(header);
        xrefPermsg.setAutoLoadMore(true);
        xrefPermsg.setPinnedTime(1000);
        xrefPermsg.setMoveForHorizontal(true);
        xrefPermsg.setPullLoadEnable(true);
        xrefPermsg.setXRefreshViewListener(simpleXRefreshListener);

        // Loads the first page of ten. Its completion builds the adapter and the header through
        // initRcv.
        loadData(0, 10);

        initEvent();

        // RECEIVE_FINISH_PERSONALMESSAGE closes this screen, and BROADCAST_VIDEO_PATH_6 carries a
        // recorded video path. Both are unregistered in onDestroy.
        LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{
                        "RECEIVE_FINISH_PERSONALMESSAGE",
                        "BROADCAST_VIDEO_PATH_6"},
                broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canRefresh = true;
    }

    /**
     * Requests count items starting at skip for huid on an io thread and delivers the result on
     * the main thread. Completion and error both stop the refresh and load-more indicators. An
     * error only shows a toast and leaves mData as it was.
     */
    private void loadData(final int skip, int count) {
        ApiFactory.getVideoDetailApi().getPersonalList(Service.auth, skip, count, huid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BabyShowData>() {
                    @Override
                    public void onCompleted() {
                        xrefPermsg.stopLoadMore();
                        xrefPermsg.stopRefresh();
                        if (mTempData != null) {
                            // A first load, an empty current list or a refresh (skip 0) replaces
                            // the data and rebuilds everything. For example, a refresh with 30
                            // items shown discards them for the fresh page, while a load-more with
                            // skip 30 appends ten, giving 40.
                            if (mData == null || mData.getList().size() <= 0 || (skip == 0)) {
                                mData = mTempData;
                                LogUtil.e("tag21", "addAll1111");
                                LogUtil.e("tag21", "mData.getList().size = " + mData.getList().size());
                                initRcv();
                            } else {
                                mData.getList().addAll(mTempData.getList());
                                babyShowRecyclerViewAdapter.notifyDataSetChanged();
                                LogUtil.e("tag21", "mData.getList().size = " + mData.getList().size());
                            }
                        } else {
                            LogUtil.e("tag21", "mTempData == null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        xrefPermsg.stopLoadMore();
                        xrefPermsg.stopRefresh();
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(BabyShowData babyShowData) {
                        mTempData = babyShowData;
                    }
                });
    }

    /**
     * Builds a new adapter over mData's list each time it is called, so later appends to that same
     * list reach the grid. The layout is two vertical columns with gap handling turned off. The
     * header is inflated and filled before it is attached, and autoplay is tried once when setup
     * finishes.
     */
    private void initRcv() {
        babyShowRecyclerViewAdapter = new BabyShowRecyclerViewAdapter(mContext, mData.getList(), 11);
        babyShowRecyclerViewAdapter.setCome_from(6);
        babyShowRecyclerViewAdapter.setHuid(huid);
        babyShowRecyclerViewAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mContext));

        mStaggeredGridLayoutManager = new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rcvPermsg.setLayoutManager(mStaggeredGridLayoutManager);
        rcvPermsg.setAdapter(babyShowRecyclerViewAdapter);
        // Stops scroll listeners from piling up across refreshes, which would call playVideo
        // several times on each scroll stop.
        if (mScrollListener != null) {
            rcvPermsg.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Autoplay is tried only once scrolling has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVideo(recyclerView, false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        rcvPermsg.addOnScrollListener(mScrollListener);

        View inflate = View.inflate(mContext, R.layout.header_personalmsg, null);
        initHeaderView(inflate);
        // Must run after initHeaderView, because it writes to the views that method looks up, and
        // it needs mData to be set.
        setHeaderAllBabyName();
        babyShowRecyclerViewAdapter.setHeaderView(inflate, rcvPermsg);

        playVideo(rcvPermsg, true);
    }

    /**
     * Acts only when CheckNet.checkNet returns 2. It then waits 800 ms on first setup or 300 ms
     * after a scroll, and hands the grid to the AutoVideoPlayer singleton only if the grid is
     * still idle and the list is non-empty.
     */
    private synchronized void playVideo(final RecyclerView recyclerView, boolean isFirst) {
        if (CheckNet.checkNet(this) == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && mData.getList().size() > 0) {
                        final AutoVideoPlayer instance = AutoVideoPlayer.getInstance(mContext);
                        instance.setVideoPlayer(recyclerView);
                    }
                }
            }, isFirst ? 800 : 300);
        }
    }

    /**
     * The header views come from the inflated header layout, not from the activity, so these
     * fields are set only after initRcv has run.
     */
    private void initHeaderView(View view) {
        ivPortraitPermsg = (CircleImageView) view.findViewById(R.id.iv_portrait_permsg);
        tvNamePermsg = (TextView) view.findViewById(R.id.tv_name_permsg);
        tvAllbabyPermsg = (TextView) view.findViewById(R.id.tv_allbaby_permsg);
        tvEditmsgPermsg = (TextView) view.findViewById(R.id.tv_editmsg_permsg);
        ivHeaderBgDefault1 = (ImageView) view.findViewById(R.id.iv_header_default1);
        ivHeaderBgDefault2 = (ImageView) view.findViewById(R.id.iv_header_default2);
        btnRelease = (TextView) view.findViewById(R.id.tv_header_release);
    }

    /**
     * Fills the header with the name, a summary of the blist entries and the portrait, falling
     * back to a default image when there is no URL. The edit button is shown only when huid equals
     * Service.uid. With an empty feed, the owner sees the first default background and a release
     * button, and other viewers see the second default background.
     */
    private void setHeaderAllBabyName() {
        tvNamePermsg.setText(userName);
        // Assumes mData.getUinfo() is present in the loaded response.
        List<BabyShowData.UinfoBean.BlistBean> blist = mData.getUinfo().getBlist();
        if (blist != null && blist.size() > 0) {
            ArrayList<BabyShowData.UinfoBean.BlistBean> mySpaceList = new ArrayList<>();
            for (int i = 0; i < blist.size(); i++) {
                mySpaceList.add(blist.get(i));
            }
            tvAllbabyPermsg.setText(setAllBaby(mySpaceList));
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(BaseApplication.getContext()).load(imgUrl).into(ivPortraitPermsg);
        } else {
            ivPortraitPermsg.setImageResource(R.mipmap.ic_default_freindhead);
        }
        if (huid == Service.uid) {
            tvEditmsgPermsg.setVisibility(View.VISIBLE);
            tvEditmsgPermsg.setOnClickListener(this);
        } else {
            tvEditmsgPermsg.setVisibility(View.GONE);
        }

        if (mData.getList() != null && mData.getList().size() != 0) {
            ivHeaderBgDefault1.setVisibility(View.GONE);
            ivHeaderBgDefault2.setVisibility(View.GONE);
            btnRelease.setVisibility(View.GONE);
        } else {
            if (huid == Service.uid) {
                ivHeaderBgDefault1.setVisibility(View.VISIBLE);
                ivHeaderBgDefault2.setVisibility(View.GONE);
                btnRelease.setVisibility(View.VISIBLE);
                btnRelease.setOnClickListener(this);
            } else {
                ivHeaderBgDefault1.setVisibility(View.GONE);
                ivHeaderBgDefault2.setVisibility(View.VISIBLE);
                btnRelease.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows at most the first two entries, each as name and timeTip separated by two spaces, and
     * adds ··· when a third exists. For example, three or more entries give "A  t1  B  t2···", and
     * a single entry gives "A  t1".
     */
    private String setAllBaby(ArrayList<BabyShowData.UinfoBean.BlistBean> mySpaceList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mySpaceList.size(); i++) {
            switch (i) {
                case 0:
                    sb.append(mySpaceList.get(i).getName() + "  " + mySpaceList.get(i).getTimeTip());
                    break;
                case 1:
                    sb.append("  " + mySpaceList.get(i).getName() + "  " + mySpaceList.get(i).getTimeTip());
                    break;
                case 2:
                    sb.append("···");
                    break;
            }
            // Stops after the third entry, so later entries are never read.
            if (i == 2) {
                break;
            }
        }
        return sb.toString();
    }

    private void initEvent() {
        ivBackPermsg.setOnClickListener(this);
    }

    /**
     * Back closes the screen. Edit opens Myaccount and records a StatService event. Release calls
     * Common.initQiniuToken before opening VideoRecordActivity with video_from 6.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_permsg:
                finish();
                break;
            case R.id.tv_editmsg_permsg:
                Intent intent = new Intent(this, Myaccount.class);
                startActivity(intent);
                StatService.onEvent(this, "main", "myaccount2", 1);
                break;
            case R.id.tv_header_release:
                Common.initQiniuToken(mContext, 1);
                Intent intent1 = new Intent(mContext, VideoRecordActivity.class);
                intent1.putExtra("video_from", 6);
                startActivity(intent1);
                break;
        }
    }

    /**
     * For a non-empty videopath, builds an entity from the file and passes it to doCheckVideo with
     * the duration check turned off.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("RECEIVE_FINISH_PERSONALMESSAGE")) {
                finish();
            } else if (action.equals("BROADCAST_VIDEO_PATH_6")) {
                String videopath = intent.getStringExtra("videopath");
                LogUtil.d("TREE_VIDEO", "BROADCAST_VIDEO_PATH filePath: " + videopath);
                if (!TextUtils.isEmpty(videopath)) {
                    final SingleVideoEntity mCurrentVideo = getVideoEntity2(videopath);
                    if (mCurrentVideo != null) {
                        doCheckVideo(mCurrentVideo, false);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The local receiver is removed before super.onDestroy, and the EventBus registration
        // after it.
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When needchecktime is true, a duration outside 5 to 60 seconds (5 ≤ d < 61) is rejected
     * first. Otherwise a file of at most 100 MB, that is 104,857,600 bytes, goes on to VideoSend,
     * while a file one byte larger gets a toast instead.
     */
    private void doCheckVideo(SingleVideoEntity mCurrentVideo, boolean needchecktime) {
        if (mCurrentVideo != null) {
            LogUtil.d("TREE_BASE", "fyb path:" + mCurrentVideo.path);
            //判断视频时间
            if (needchecktime && (mCurrentVideo.duration < 5 || mCurrentVideo.duration >= 61)) {
                ToastUtil.showToast("视频长度请控制在5秒到60秒内~");
            } else if (mCurrentVideo.size <= 100 * 1024 * 1024) {
                returnDataAndClose(mCurrentVideo);
            } else {
                ToastUtil.showToast("不能上传超过100M的视频!");
            }
        }
    }

    /**
     * Clears the album bitmap cache and wraps the video in a one-element list. It then starts
     * VideoSend with feedType 3 and from_person true and finishes this screen.
     */
    private void returnDataAndClose(SingleVideoEntity video) {
        // 释放缓存
        AlbumBitmapCacheHelper.getInstance().clearCache();
        ArrayList<FilePathEntity> pathList = this.convertPickList(video);
        Intent intent = new Intent(this, VideoSend.class);
        intent.putExtra("pickList", pathList);
        intent.putExtra("feedType", 3);
        intent.putExtra("from_person", true);
        startActivity(intent);
        finish();
    }

    /**
     * The entity is marked as a video that is not yet uploaded. It carries the file size, the
     * path, the date in seconds and the EXIF camera time, which is 0 when unavailable.
     */
    private ArrayList<FilePathEntity> convertPickList(SingleVideoEntity video) {
        ArrayList<FilePathEntity> phototList = new ArrayList<>();
        FilePathEntity entity = new FilePathEntity();
        entity.setVideo(true);
        entity.setFileSize(video.size);
        entity.setPath(video.path);
        entity.setCreateTime(video.date);
        entity.setCompleteUpload(false);
        entity.setCameraTime(getCameraTime(video.path));
        phototList.add(entity);
        return phototList;
    }

    /**
     * Reads the EXIF DateTime tag in the form yyyy:MM:dd HH:mm:ss and returns whole seconds since
     * the epoch; for example, a parsed time of 1,500,000,000,123 ms returns 1,500,000,000. A
     * missing tag, a read failure or a parse failure all yield 0.
     */
    private long getCameraTime(String picpath) {
        try {
            ExifInterface exifInterface = new ExifInterface(picpath);
            String date = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(date)) {
                Date d = Service.getFormatter("yyyy:MM:dd HH:mm:ss").parse(date);
                return d.getTime() / 1000;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns null for an empty path or on any exception.
     */
    public SingleVideoEntity getVideoEntity2(String filepath) {
        SingleVideoEntity singleImageModel;
        try {
            singleImageModel = new SingleVideoEntity();
            if (!TextUtils.isEmpty(filepath)) {
                singleImageModel.title = "";
                singleImageModel.path = filepath;
                // 1000 divided by 1000 leaves a duration of 1. That value is not checked on the
                // broadcast path, because needchecktime is false there.
                singleImageModel.duration = 1000l;
                singleImageModel.duration /= 1000;
                File file = new File(filepath);
                // When the file exists, date is its last-modified time in seconds. Otherwise date
                // is the current time, and File.length reports 0 for the missing file.
                if (file != null && file.exists()) {
                    singleImageModel.date = file.lastModified() / 1000;
                    singleImageModel.size = file.length();
                } else {
                    singleImageModel.size = new File(filepath).length();
                    singleImageModel.date = System.currentTimeMillis() / 1000;
                }

            } else {
                singleImageModel = null;
            }

        } catch (Exception e) {
            return null;
        }

        return singleImageModel;
    }

}
