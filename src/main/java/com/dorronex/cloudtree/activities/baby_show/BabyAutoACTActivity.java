/*
 * Shows one activity's videos in a two-column staggered grid under a header that describes the
 * activity, and lets the user switch between hot and newest order, share the activity, and record
 * or send a video for it. onCreate binds views and builds the list and refresh control, then
 * getHeaderData loads the activity info; its response fills the header and starts the first page
 * load through getData. Later pages are appended by the refresh listener's load-more callback. The
 * shared list, the isHotOrNew mode and enterTime are read and rewritten by every getData request.
 * A local broadcast receiver handles upload progress, like counts, deletions and a chosen video
 * path; after a successful activity upload it sets a preference flag, so the next first-page load
 * puts the user's own video at the top.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.baby_show.adapter.BabyShowRecyclerViewAdapter;
import com.dorronex.cloudtree.activities.baby_show.modle.ActInfo;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.activities.baby_show.util.SharedPreferencesPkg;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.UpdateTextView;
import com.dorronex.cloudtree.activities.baby_show.widget.WeChatShareUI;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentStaggeredGridLayoutManager;
import com.dorronex.cloudtree.activities.qiniu_media.VideoRecordActivity;
import com.dorronex.cloudtree.activities.videoPlayer.AutoVideoPlayer;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.SingleVideoEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.AlbumBitmapCacheHelper;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//活动列表页面
public class BabyAutoACTActivity extends BaseActivity {

    @BindView(R.id.baby_show_auto_act_rcv)//列表
            RecyclerView recyclerView;
    @BindView(R.id.baby_show_auto_act_ref)//刷新
            XRefreshView xRefreshView;
    @BindView(R.id.act_send_but)
    LinearLayout act_send_but;
    @BindView(R.id.baby_show_act_back)
    View baby_show_act_back;
    @BindView(R.id.baby_show_act_share)
    View baby_show_act_share;
    /**
     * Floating copy of the header's hot/new tab row. The scroll listener shows it once the list
     * has scrolled past headerHeight, so the tabs stay reachable while the header is off screen.
     */
    @BindView(R.id.w_act_tab)
    View w_act_tab;
    /**
     * Underline of the floating tab row; executeTopAnimation slides it under the selected tab.
     */
    @BindView(R.id.w_baby_show_button_line)
    View w_baby_show_button_line;
    @BindView(R.id.w_baby_show_act_hot)
    TextView w_baby_show_act_hot;
    @BindView(R.id.w_baby_show_act_new)
    TextView w_baby_show_act_new;

    @BindView(R.id.act_update_view)
    UpdateTextView updata_view;

    /**
     * Header view, inflated on the first initHeader call and null until the activity info arrives.
     * The tab handlers and the upload handler call findViewById on it, so they need the header to
     * exist.
     */
    View head = null;
    BabyShowRecyclerViewAdapter babyShowRecyclerViewAdapter = null;//adapter
    WrapContentStaggeredGridLayoutManager layoutManager = null;//layoutmanager
    /**
     * Backing list shared by reference with the adapter, so every change to it must be followed by
     * a notify call. getData replaces or appends into it, and the receiver edits it. Rows with
     * showId -1 are local entries and are not counted as server rows.
     */
    List<BabyShowData.ListBean> list = new LinkedList<>();

    private String tagId = null;//活动id
    private ActInfo.InfoBean bean;
    /**
     * Sent as the sort parameter of every getAutoAct request; only executeTopAnimation changes it.
     */
    private int isHotOrNew = 0;//0热门  1最新
    /**
     * Seconds since the epoch. Set to the current time in onCreate, then replaced by the server's
     * tm from each first page, and sent with every page request.
     */
    private long enterTime;

    private AutoVideoPlayer player = null;
    private WeChatShareUI shareDialog;
    /**
     * Set only by a getActshare response with rc 0, just before the share dialog is shown.
     */
    private String shareUrl;//分享url

    /**
     * The tagId extra is the only input onCreate reads to identify which activity to load.
     */
    public static void startActivity(Context c, String tagId) {
        Intent intent = new Intent(c, BabyAutoACTActivity.class);
        intent.putExtra("tagId", tagId);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_show_auto_act_activity);
        ButterKnife.bind(this);
        // Preference store that carries the flag and fields of the user's just-uploaded video from
        // the broadcast receiver to getData.
        sharedPreferencesPkg = new SharedPreferencesPkg(this, "babyshowact");
        tagId = getIntent().getStringExtra("tagId");

        enterTime = System.currentTimeMillis() / 1000L;
        init();
        setLisener();
        // Only the header info is requested here; the first page is requested from that call's
        // onNext. On error, only the progress and refresh indicators are cleared.
        getHeaderData(true);
    }

    private void getHeaderData(boolean isLording) {
        if (isLording) {
            showProcee();
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // may touch views.
        ApiFactory.getBabyShowApi().getActInfo(Service.auth, tagId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ActInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("BABY_SHOW", "onError,e=" + e.toString());
                ToastUtil.showToast("网络不给力");
                dismissProcess();
                endRefresh();
            }

            @Override
            public void onNext(ActInfo actInfo) {
                if (actInfo != null) {
                    bean = actInfo.getInfo();
                    // An isend of 1 hides the send button; any other value shows it.
                    if (bean.getIsend() == 1) {
                        act_send_but.setVisibility(View.GONE);
                    } else {
                        act_send_but.setVisibility(View.VISIBLE);
                    }
                    initHeader();
                } else {
                    ToastUtil.showToast("活动信息获取失败");
                }
                // Called even when actInfo is null. The progress shown by getHeaderData stays up
                // until getData completes or fails, which is why false is passed.
                getData(0, false);
            }
        });
    }

    private void setLisener() {
        baby_show_act_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        act_send_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//直接跳到拍视画面
                startCheckvideo();
            }
        });

        baby_show_act_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The listener has two jobs: toggle the floating tab row while scrolling, and start
        // auto-play when scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//播放逻辑
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    alldy = recyclerView.computeVerticalScrollOffset();
                    // headerHeight 0 means the header is not measured yet, so the row is never
                    // shown then. Example: a 600 px header with a 100 px tab row gives
                    // headerHeight 500, so an offset of 520 shows the floating row.
                    if (alldy >= headerHeight && headerHeight != 0) {
                        if (w_act_tab.getVisibility() == View.GONE) {
                            w_act_tab.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (w_act_tab.getVisibility() == View.VISIBLE) {
                            // Below the threshold, the header's screen position decides. A
                            // location of (0,0) keeps the floating row visible; any other position
                            // hides it. location is a reused scratch array.
                            head.getLocationOnScreen(location);
                            if (location[0] == 0 && location[1] == 0) {
                                w_act_tab.setVisibility(View.VISIBLE);
                            } else {
                                w_act_tab.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Asks the staggered layout manager to recompute span assignments on every
                // scroll-state change.
                layoutManager.invalidateSpanAssignments();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Playback is attempted only once scrolling has come to rest.
                    playVideo(recyclerView, false);
                }
            }
        });

        w_baby_show_act_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the stored offset and hides the floating row. Tapping the current tab
                // only refreshes. Tapping the other tab switches the mode, which refreshes by
                // itself.
                alldy = 0;
                w_act_tab.setVisibility(View.GONE);
                if (isHotOrNew == 0) {
                    if (xRefreshView != null) {
                        xRefreshView.startRefresh();
                    }
                } else {
                    // Passes the header's tab views, so the header must already be inflated.
                    executeTopAnimation(0, (TextView) head.findViewById(R.id.baby_show_act_hot), (TextView) head.findViewById(R.id.baby_show_act_new), head.findViewById(R.id.baby_show_button_line));
                }
            }
        });

        w_baby_show_act_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alldy = 0;
                w_act_tab.setVisibility(View.GONE);
                if (isHotOrNew == 1) {
                    if (xRefreshView != null) {
                        xRefreshView.startRefresh();
                    }
                } else {
                    executeTopAnimation(1, (TextView) head.findViewById(R.id.baby_show_act_hot), (TextView) head.findViewById(R.id.baby_show_act_new), head.findViewById(R.id.baby_show_button_line));
                }
            }
        });

    }

    /**
     * The dialog is built once and reused. The share URL is fetched again on every tap, and the
     * dialog is shown only when that request returns rc 0.
     */
    private void share() {
        if (shareDialog == null) {
            shareDialog = new WeChatShareUI(this, AppConst.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, new WeChatShareUI.OnSelectTypeListener() {
                //链接分享
                @Override
                public void onSelectType(int type) {//微信 和朋友圈
                    // bean is null until getHeaderData's response arrives.
                    if (bean == null) {
                        ToastUtil.showToast("活动信息还在加载中，请稍后再试");
                        return;
                    }
                    final String title = bean.getTag();
                    if (type == WeChatShareUI.WECHAT) {
                        // Glide loads the activity image as a bitmap asynchronously. The share
                        // call runs in onResourceReady, which can happen after the dialog has been
                        // dismissed below. The second argument, 0 or 1, picks the share target.
                        Glide.with(BaseApplication.getContext()).load(bean.getImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Utils.weChatShareVideo(BabyAutoACTActivity.this, 0, shareUrl, "我在云朵树参加" + title + "活动，快来一起吧！", "云朵树，与千万妈妈一起，用视频记录宝宝成长！", resource);
                            }
                        });
                    } else if (type == WeChatShareUI.WECHAT_FRIENDS) {
                        Glide.with(BaseApplication.getContext()).load(bean.getImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Utils.weChatShareVideo(BabyAutoACTActivity.this, 1, shareUrl, "我在云朵树参加" + title + "活动，快来一起吧！", "云朵树，与千万妈妈一起，用视频记录宝宝成长！", resource);
                            }
                        });
                    }
                    shareDialog.dismiss();
                }
            });
        }

        // The progress is dismissed in onCompleted or in onError.
        showProcee();
        ApiFactory.getBabyShowApi().getActshare(Service.auth, tagId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
                dismissProcess();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("网络不给力");
                dismissProcess();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() reads the whole body at once. The top-level JSON value is then cast
                    // to an object.
                    String response = responseBody.string();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    JSONObject jsObj = (JSONObject) jsonTokener.nextValue();
                    // rc 0 marks success; any other code shows a failure toast and leaves the
                    // dialog closed.
                    int rc = Utils.jsTryInt("rc", jsObj);
                    if (rc == 0) {
                        shareUrl = Utils.jsTryStr("url", jsObj);
                        LogUtil.d("BABY_SHOW", "shareUrl=" + shareUrl);
                        shareDialog.show(BabyAutoACTActivity.this);
                    } else {
                        ToastUtil.showToast("分享失败，请重试");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * skip is the row offset. The page size is fixed at 30, and the sort mode and enterTime are
     * taken from the current fields.
     */
    private void getData(final int skip, boolean isLording) {
        if (isLording) {
            showProcee();
        }

        ApiFactory.getBabyShowApi().getAutoAct(Service.auth, tagId, skip, 30, isHotOrNew, enterTime)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BabyShowData>() {
            @Override
            public void onCompleted() {
                dismissProcess();
                endRefresh();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("BABY_SHOW", "onError,e=" + e.toString());
                ToastUtil.showToast("网络不给力");
                dismissProcess();
                endRefresh();
            }

            @Override
            public void onNext(BabyShowData babyShowData) {
                // A skip of 0 means a first page, from pull-to-refresh, a tab switch or the header
                // load, and it replaces the whole list.
                if (skip == 0) {//替换数据
                    list.clear();
                    list.addAll(babyShowData.getList());
                    // The server's tm replaces enterTime and is handed to the adapter, so later
                    // pages and the adapter use the same value.
                    enterTime = babyShowData.getTm();
                    babyShowRecyclerViewAdapter.setActId(tagId, enterTime);
                    // A one-shot flag set by the receiver after an activity upload. It is reset to
                    // false before the local row is built, so the row is inserted on one
                    // first-page load only.
                    if (sharedPreferencesPkg.getBoolean("isshowmevideo")) {
                        sharedPreferencesPkg.putBoolean("isshowmevideo", false);
                        BabyShowData.ListBean listBean = new BabyShowData.ListBean();
                        // The row's URL is the stored host joined directly with the stored
                        // relative path. The showId of -1 keeps the row out of serverRowCount and
                        // out of reach of the delete handler, which ignores -1.
                        listBean.setUrl(sharedPreferencesPkg.getString("newhost") + sharedPreferencesPkg.getString("video_url"));
                        listBean.setText(sharedPreferencesPkg.getString("text"));
                        listBean.setShowId(-1);
                        listBean.setUicn(Service.avatarurl);
                        // Inserting at index 0 makes the user's own video appear first.
                        list.add(0, listBean);
                    }
                    babyShowRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // An empty page leaves the list unchanged and only shows a toast.
                    if (babyShowData.getList().size() > 0) {
                        list.addAll(babyShowData.getList());
                        // The start position is shifted by one, the same shift the like-count
                        // handler applies for the header row. Example: 30 rows plus 30 new rows
                        // gives 60 - 30 + 1 = 31.
                        babyShowRecyclerViewAdapter.notifyItemRangeInserted(list.size() - babyShowData.getList().size() + 1, babyShowData.getList().size());
                    } else {
                        ToastUtil.showToast("没有更多数据了");
                    }
                }
                // isFirst selects the longer 800 ms delay in playVideo, giving the new rows time
                // to lay out.
                playVideo(recyclerView, true);
            }
        });
    }

    /**
     * Recording is allowed only when the activity info has loaded and isend is 0. Otherwise a
     * toast is shown and the send button is hidden.
     */
    private void startCheckvideo() {
        if (bean != null && bean.getIsend() == 0) {
            // Runs Common.initQiniuToken with argument 1 before the recorder is opened.
            Common.initQiniuToken(this, 1);
            Intent intent = new Intent(this, VideoRecordActivity.class);
            intent.putExtra("video_from", 5);//视频模块入口编号:宝视秀活动页
            intent.putExtra("tagId", bean.getTagId());
            startActivity(intent);
        } else {
            ToastUtil.showToast("活动不存在或已结束");
            act_send_but.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens unless CheckNet.checkNet returns 2. After the delay, the scroll state and
     * list size are checked again, because the user may have started scrolling or the list may
     * have been cleared. The Handler posts to the looper of the calling thread.
     */
    private synchronized void playVideo(final RecyclerView recyclerView, boolean isFirst) {//播放逻辑
        if (CheckNet.checkNet(BabyAutoACTActivity.this) == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.size() > 0) {
                        player.setVideoPlayer(recyclerView);
                    }
                }
            }, isFirst ? 800 : 300);
        }
    }

    /**
     * Both stops are called, so whichever gesture started the request, refresh or load-more, is
     * ended.
     */
    private void endRefresh() {//刷新结束
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    /**
     * Counts rows whose showId is not -1, so the local row added after an upload does not shift
     * paging. Example: one local row plus 30 server rows gives 31 items but an offset of 30.
     */
    private int serverRowCount() {
        int count = 0;
        for (BabyShowData.ListBean item : list) {
            if (item.getShowId() != -1) {
                count++;
            }
        }
        return count;
    }

    private void init() {
        // Two vertical columns; GAP_HANDLING_NONE turns off the layout manager's automatic gap
        // fixing.
        layoutManager = new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        xRefreshView.setPullLoadEnable(true);//设置是否可以上拉加载更多

        CustomHeaderView header = new CustomHeaderView(this);
        xRefreshView.setCustomHeaderView(header);//设置下拉刷新头部

        // Load-more starts on its own near the bottom, and the refresh header stays pinned for
        // 1000 ms after a refresh ends.
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);

        // The adapter receives the same list object this activity edits. The 7 is also the value
        // the BABYSHOWPOS handler requires in to_from.
        babyShowRecyclerViewAdapter = new BabyShowRecyclerViewAdapter(this, list, 7);
        babyShowRecyclerViewAdapter.setIsAct(true);
        babyShowRecyclerViewAdapter.setCome_from(4);
        babyShowRecyclerViewAdapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
        recyclerView.setAdapter(babyShowRecyclerViewAdapter);
        // At this point enterTime is still onCreate's time; the first page replaces it.
        babyShowRecyclerViewAdapter.setActId(tagId, enterTime);

        // Shared player instance that takes the RecyclerView in playVideo.
        player = AutoVideoPlayer.getInstance(this);
        // Registers four actions on one receiver; onDestroy unregisters it.
        LocalBroadcast.getLocalBroadcast(this).registerReceivers(new String[]{"com.babyshow.video_up_progress_broadcast", "BABYSHOWPOS", "BABY_SHOW_DELETE", "BROADCAST_VIDEO_PATH_5"}, broadcastReceiver);
    }

    /**
     * The header is inflated and attached once; later calls only refill its texts, image and
     * listeners.
     */
    private void initHeader() {
        if (head == null) {
            head = View.inflate(BabyAutoACTActivity.this, R.layout.baby_show_auto_act_header, null);
            babyShowRecyclerViewAdapter.setHeaderView(head, recyclerView);
        }
        TextView act_text = (TextView) head.findViewById(R.id.act_text);
        String text = bean.getDesc();
        // The description uses the "##@##" marker for line breaks, and it is replaced with newline
        // characters.
        if (text != null) text = text.replaceAll("##@##", "\n");
        act_text.setText(text);
        ((TextView) head.findViewById(R.id.act_title)).setText(bean.getTag());
        ((TextView) head.findViewById(R.id.act_cyrs)).setText("已有" + bean.getCnt() + "人参与");
        // An isend of 1 picks the ended image; any other value picks the running image.
        if (bean.getIsend() == 1) {
            ((ImageView) head.findViewById(R.id.act_jxz)).setImageResource(R.mipmap.baby_show_auto_act_end);
        } else {
            ((ImageView) head.findViewById(R.id.act_jxz)).setImageResource(R.mipmap.baby_show_auto_act_runing);
        }
        final View baby_show_button_line = head.findViewById(R.id.baby_show_button_line);
        final TextView baby_show_act_hot = (TextView) head.findViewById(R.id.baby_show_act_hot);
        final TextView baby_show_act_new = (TextView) head.findViewById(R.id.baby_show_act_new);
        // The header's own tabs follow the same rule as the floating tabs: the current tab
        // refreshes, the other tab switches.
        baby_show_act_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHotOrNew == 0) {
                    if (xRefreshView != null) {
                        xRefreshView.startRefresh();
                    }
                } else {
                    executeTopAnimation(0, baby_show_act_hot, baby_show_act_new, baby_show_button_line);
                }
            }
        });
        baby_show_act_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHotOrNew == 1) {
                    if (xRefreshView != null) {
                        xRefreshView.startRefresh();
                    }
                } else {
                    executeTopAnimation(1, baby_show_act_hot, baby_show_act_new, baby_show_button_line);
                }
            }
        });

        // The decor-view post followed by a Handler post runs the measurement after layout, when
        // the header's height is known. Only the first non-zero result is kept.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (headerHeight == 0) {
                            // The header height minus its tab row height, so the floating row
                            // appears just as the header's tab row reaches the top. Example: 600 -
                            // 100 = 500.
                            headerHeight = head.getHeight() - head.findViewById(R.id.act_tab).getHeight();
                            LogUtil.d("BABY_SHOW", "headerHeight=" + headerHeight);
                        }
                    }
                });
            }
        });
    }

    //切换热门/最新并刷新
    private void executeTopAnimation(int cg, TextView baby_show_act_hot, TextView baby_show_act_new, View baby_show_button_line) {
        // Updates both tab sets, the floating row and the header, so they stay in sync. The
        // adapter's come_from becomes 4 for hot and 5 for new.
        if (cg == 0) {
            isHotOrNew = 0;
            babyShowRecyclerViewAdapter.setCome_from(4);

            w_baby_show_act_hot.setTextColor(Color.parseColor("#FF9800"));
            w_baby_show_act_new.setTextColor(Color.parseColor("#aaaaaa"));
            // getX already includes the current translation, so the underline slides from where it
            // is now to the selected tab's x.
            ObjectAnimator.ofFloat(w_baby_show_button_line, "translationX", w_baby_show_button_line.getX(), w_baby_show_act_hot.getX()).start();

            baby_show_act_hot.setTextColor(Color.parseColor("#FF9800"));
            baby_show_act_new.setTextColor(Color.parseColor("#aaaaaa"));
            ObjectAnimator.ofFloat(baby_show_button_line, "translationX", baby_show_button_line.getX(), baby_show_act_hot.getX()).start();

        } else if (cg == 1) {
            isHotOrNew = 1;
            babyShowRecyclerViewAdapter.setCome_from(5);

            w_baby_show_act_hot.setTextColor(Color.parseColor("#aaaaaa"));
            w_baby_show_act_new.setTextColor(Color.parseColor("#FF9800"));
            ObjectAnimator.ofFloat(w_baby_show_button_line, "translationX", w_baby_show_button_line.getX(), w_baby_show_act_new.getX()).start();

            baby_show_act_hot.setTextColor(Color.parseColor("#aaaaaa"));
            baby_show_act_new.setTextColor(Color.parseColor("#FF9800"));
            ObjectAnimator.ofFloat(baby_show_button_line, "translationX", baby_show_button_line.getX(), baby_show_act_new.getX()).start();
        }
        // The adapter is given the new mode as well.
        if (babyShowRecyclerViewAdapter != null) {
            babyShowRecyclerViewAdapter.setIsHotOrNew(isHotOrNew);
        }
        // startRefresh fires onRefresh, which requests a first page in the new order. A cg other
        // than 0 or 1 only refreshes.
        if (xRefreshView != null) {
            xRefreshView.startRefresh();
        }
    }

    /**
     * onRefresh always requests skip 0, whichever direction it was pulled.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            LogUtil.d("BABY_SHOW", "onRefresh,isPullDown=" + isPullDown);
            getData(0, false);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // The offset is the number of server rows already held, and pages are fetched 30 at a time.
            getData(serverRowCount(), false);
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("BABY_SHOW", "收到广播:" + intent.getAction());
            if ("com.babyshow.video_up_progress_broadcast".equals(intent.getAction())) {
                // A missing extra gives -2, which matches no case and is ignored.
                int type = intent.getIntExtra("videoUpType", -2);//1上传成功   2上传中   -1上传失败
                switch (type) {
                    case -1:
                        updata_view.updateError("视频上传失败");
                        break;
                    case 1:
                        LogUtil.d("BABY_SHOW", "收到上传成功广播");
                        // The bar is filled to 100 before it is closed.
                        updata_view.updateSchedule(100);
                        updata_view.close();
                        long babyId = intent.getLongExtra("babyId", -1);
                        String text = intent.getStringExtra("text");
                        String video_url = intent.getStringExtra("video_url");
                        String showId = intent.getStringExtra("showId");
                        String newhost = intent.getStringExtra("newhost");
                        boolean isActVideo = intent.getBooleanExtra("isActVideo", false);
                        // Only activity uploads are stored. The stored fields are read by
                        // getData's next first-page load.
                        if (isActVideo) {
                            sharedPreferencesPkg.putBoolean("isshowmevideo", true);
                            sharedPreferencesPkg.putString("text", text);
                            sharedPreferencesPkg.putString("video_url", video_url);
                            sharedPreferencesPkg.putString("newhost", newhost);
                            // In hot mode the view switches to new, which refreshes by itself;
                            // otherwise it refreshes directly. Either way getData(0) consumes the
                            // flag.
                            if (isHotOrNew == 0) {
                                executeTopAnimation(1, (TextView) head.findViewById(R.id.baby_show_act_hot), (TextView) head.findViewById(R.id.baby_show_act_new), head.findViewById(R.id.baby_show_button_line));
                            } else {
                                if (xRefreshView != null) {
                                    xRefreshView.startRefresh();
                                }
                            }
                        }
                        break;
                    case 2:
                        int progress = intent.getIntExtra("progress", -1);
                        // A progress of -1 means the extra was missing. The bar opens on the first
                        // progress value it receives.
                        if (progress != -1) {
                            if (updata_view.getVisibility() == View.GONE) {
                                updata_view.open();
                            }
                            updata_view.updateSchedule(progress);
                        }
                        break;
                }
            } else if ("BABYSHOWPOS".equals(intent.getAction())) {
                // Only notices with to_from 7 are handled.
                int to_from = intent.getIntExtra("to_from", -1);
                if (to_from == 7) {
                    // The position is an index into list, and anything outside its bounds is
                    // dropped.
                    int position = intent.getIntExtra("BABYSHOWPOS", -1);
                    int likecount = intent.getIntExtra("likecount", -1);
                    if (position < 0 || position >= list.size()) {
                        return;
                    }
                    if (likecount != -1) list.get(position).setLcnt(likecount);
                    // Once the header is attached, adapter positions are one higher than list
                    // indexes. Example: list index 3 is adapter item 4.
                    if (head == null) {
                        babyShowRecyclerViewAdapter.notifyItemChanged(position);
                    } else {
                        babyShowRecyclerViewAdapter.notifyItemChanged(position + 1);
                    }
                }
            } else if ("BABY_SHOW_DELETE".equals(intent.getAction())) {//删除宝视
                // -1 is ignored, so the local row with showId -1 is never removed here. Only the
                // first matching row is removed, followed by a full rebind.
                int babyshowId = intent.getIntExtra("babyshowId", -1);
                LogUtil.e("BABY_SHOW", "删除act:babyshowId=" + babyshowId);
                if (babyshowId == -1) return;
                for (int i = 0; i < list.size(); i++) {
                    if (babyshowId == list.get(i).getShowId()) {
                        list.remove(i);
                        babyShowRecyclerViewAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if ("BROADCAST_VIDEO_PATH_5".equals(intent.getAction())) {
                // The chosen path is turned into an entity and checked without the duration check.
                String filePath = intent.getStringExtra("videopath");
                LogUtil.d("TREE_VIDEO", "BROADCAST_VIDEO_PATH filePath: " + filePath);

                if (!TextUtils.isEmpty(filePath)) {
                    SingleVideoEntity mCurrentVideo = getVideoEntity2(filePath);
                    if (mCurrentVideo != null) {
                        doCheckVideo(mCurrentVideo, false);
                    }
                }
            }
        }
    };

    /**
     * The duration must be between 5 and 60 inclusive, checked only when needchecktime is true.
     * The size must be at most 104857600 bytes, which is 100 × 1024 × 1024. A video that passes
     * both goes to VideoSend.
     */
    private void doCheckVideo(SingleVideoEntity mCurrentVideo, boolean needchecktime) {//检查视频合法性
        if (mCurrentVideo != null) {
            LogUtil.d("TREE_BASE", "fyb path:" + mCurrentVideo.path);

            if (needchecktime && (mCurrentVideo.duration < 5 || mCurrentVideo.duration >= 61)) {
                ToastUtil.showToast("视频长度请控制在5秒到60秒内~");
            } else if (mCurrentVideo.size <= 104857600L) {
                returnDataAndClose(mCurrentVideo);
            } else {
                ToastUtil.showToast("不能上传超过100M的视频!");
            }
        }
    }

    /**
     * 0 until the header is measured in initHeader; the scroll listener treats 0 as not ready.
     */
    private int headerHeight = 0;
    /**
     * Latest vertical scroll offset; the floating tab taps reset it to 0.
     */
    int alldy = 0;
    /**
     * Scratch array filled by getLocationOnScreen in the scroll listener.
     */
    int[] location = new int[2];

    private SharedPreferencesPkg sharedPreferencesPkg;

    //发送视频直接上传孩子秀活动
    private void returnDataAndClose(SingleVideoEntity video) {
        // Clears the album bitmap cache, then opens VideoSend with a single-entry pick list. It
        // reads bean.getTagId(), so the activity info must already be loaded.
        AlbumBitmapCacheHelper.getInstance().clearCache();
        ArrayList<FilePathEntity> pathList = convertPickList(video);
        Intent intent = new Intent(this, VideoSend.class);
        intent.putExtra("pickList", pathList);
        intent.putExtra("feedType", 3);
        intent.putExtra("is_baby_show_act", true);
        intent.putExtra("tagId", bean.getTagId());
        startActivity(intent);
    }

    /**
     * Wraps one video as a not-yet-uploaded entry, with its camera time read from the file's
     * metadata.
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
     * Parses the Exif date-time tag with the pattern given here and returns seconds. A missing tag
     * or any exception returns 0.
     */
    private long getCameraTime(String picpath) {
        try {
            ExifInterface exif = new ExifInterface(picpath);
            String date = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(date)) {
                Date d = Service.getFormatter("yyyy:MM:dd HH:mm:ss").parse(date);
                return d.getTime() / 1000;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns null for an empty path or on any exception. The duration always ends up as 1000 /
     * 1000 = 1.
     */
    public SingleVideoEntity getVideoEntity2(String filepath) {
        SingleVideoEntity singleImageModel = null;
        try {
            singleImageModel = new SingleVideoEntity();
            if (!TextUtils.isEmpty(filepath)) {
                singleImageModel.title = "";
                singleImageModel.path = filepath;
                singleImageModel.duration = 1000;
                singleImageModel.duration = (singleImageModel.duration / 1000);
                File file = new File(filepath);
                // A file that does not exist takes the current time as its date;
                // java.io.File.length() returns 0 for a missing file. An existing file uses its
                // last-modified time in seconds and its length.
                if (file == null || !file.exists()) {
                    singleImageModel.size = new File(filepath).length();
                    singleImageModel.date = (System.currentTimeMillis() / 1000L);
                } else {
                    singleImageModel.date = (file.lastModified() / 1000L);
                    singleImageModel.size = file.length();
                }
            } else {
                singleImageModel = null;
            }
        } catch (Exception e) {//ignore
            singleImageModel = null;
        }
        return singleImageModel;
    }

    /**
     * Unregisters the receiver registered in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);//注销广播
    }
}
