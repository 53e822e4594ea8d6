/*
 * Shows a paged ranking list under a header holding the first three entries. onCreate starts
 * getTop3, whose result goes through handler case 1 to fill the header and call getData for a
 * window of rows around top3's rank. getData merges the rows into list, and handler case 2 then
 * scrolls. The static skip holds the ranking offset of list's first row; load-more, scrolling up
 * near the top, refresh and the back-to-top button each extend or reset that window. The req flag
 * lets one request run at a time, and a call made while one is running is dropped, not queued.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.VideoDetailActivity;
import com.dorronex.cloudtree.activities.baby_show.adapter.RankListRecyclerViewAdapter;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowRankData;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WeChatShareUI;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 排行榜
 */

public class RankListActivity extends BaseActivity {

    /**
     * Ranking offset of the first row held in list; 3 is the lowest value the code ever gives it.
     * Being static, it keeps its value across instances of this activity until a first load in
     * handler case 1 or an isup 2 response resets it.
     */
    public static int skip = 3;

    /**
     * Set on every successful ranking response: true when isend is 0, false otherwise.
     */
    public static boolean babyActIsRunning = false;

    @BindView(R.id.baby_show_rank_rcv)
    RecyclerView baby_show_rank_rcv;

    @BindView(R.id.baby_show_rank_ref)
    XRefreshView baby_show_rank_ref;

    @BindView(R.id.rank_to_top)
    ImageView rank_to_top = null;

    /**
     * 上3个
     */
    private BabyShowRankData top3 = null;
    /**
     * 排行榜list
     */
    List<BabyShowRankData.ListBean> list = new LinkedList<>();
    RankListRecyclerViewAdapter rankListRecyclerViewAdapter;

    //头
    View headView = null;


    //榜单滚动显示
    private int newskip = 0;//新的skip
    /**
     * Page size: the row count asked for by load-more, by refresh, by back-to-top and by most
     * upward loads, and the margin kept on each side of top3's rank on the first load.
     */
    int maxPage = 30;

    /**
     * xlloading is true while an upward (isup -1) load is out, so the scroll listener starts only
     * one. req is true while any getTop3 or getData request runs, and makes further calls to
     * either return without doing anything.
     */
    boolean xlloading = false, req = false;

    /**
     * Row picked through the adapter's share callback; share reads its show id and name, so it is
     * set before the share dialog opens.
     */
    BabyShowRankData.ListBean shareBenn = null;

    WeChatShareUI mWeChatShareUI = null;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RankListActivity.class);
        context.startActivity(intent);
    }

    private WrapContentLinearLayoutManager linearLayoutManager = null;

    /**
     * pos is used directly as an index into list; the dialog's choice then leads into share.
     */
    private RankListRecyclerViewAdapter.RankCallBack rankCallBack = new RankListRecyclerViewAdapter.RankCallBack() {

        @Override
        public void OnClick(int pos) {
            shareBenn = list.get(pos);
            mWeChatShareUI.show(RankListActivity.this);
        }
    };


    /**
     * ButterKnife.bind runs before initView and setListener, which use the bound views; initView
     * also builds the adapter and share dialog that later callbacks rely on.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.baby_show_rank_list_fragment);
        ButterKnife.bind(RankListActivity.this);

        StatService.onEvent(getApplicationContext(), "babyshowrank", "onCreate", 1);

        initView();

        setListener();

        // This progress is hidden by getData's completion or error, or by getTop3's error, not by
        // getTop3's success, so it stays up until the first page of rows arrives.
        showProcee();
        getTop3(0);

    }

    private void setListener() {
        findViewById(R.id.baby_show_rank_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loads earlier rows when the user scrolls up close to the top of a window that does not
        // start at offset 3.
        baby_show_rank_rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Negative dy means the content moved toward its start.
                if (dy < 0) {//上滑
                    // Fires only with no request running, when rows before the window exist (skip
                    // above 3) and the scroll offset is under 600 pixels.
                    if (!xlloading && !req && skip > 3 && baby_show_rank_rcv.computeVerticalScrollOffset() < 600) {
                        LogUtil.d("BABY_SHOW", "top:" + baby_show_rank_rcv.computeVerticalScrollOffset());

                        // The next window starts one page earlier: with skip 80 it becomes 50;
                        // with skip 20 it would be -10 and is clamped to 3.
                        newskip = skip - maxPage;
                        if (newskip < 3) {
                            newskip = 3;
                            LogUtil.d("BABY_SHOW", "newskip=" + newskip + ",skip-3=" + (skip - 3) + "skip=" + skip);
                            // Asks only for offsets 3 through skip - 1, e.g. 17 rows when skip is
                            // 20, so no row already in list is fetched again.
                            getData(1, newskip, skip - 3, -1);
                        } else {
                            LogUtil.d("BABY_SHOW", "newskip=" + newskip + ",maxPage-skip=" + maxPage + "skip=" + skip);
                            // A full page ending just before the current first row, e.g. offsets
                            // 50 to 79 when skip is 80.
                            getData(1, newskip, maxPage, -1);
                        }

                        // Set only when no other request is pending; only the -1 response or its
                        // error clears it.
                        xlloading = true;
                        LogUtil.d("BABY_SHOW", "开始下拉加载 newskip=" + newskip);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Back-to-top scrolls directly when the window already starts at offset 3; otherwise it
        // reloads one page from offset 3 with isup 2, whose response resets skip and scrolls to
        // position 0.
        rank_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (baby_show_rank_rcv.computeVerticalScrollOffset() != 0) {
                        // skip 3 means the window already starts at its lowest offset, so no
                        // request is needed.
                        if (skip == 3) {
                            LogUtil.d("BABY_SHOW", "skip==3");
                            baby_show_rank_rcv.scrollToPosition(0);
                        } else
                            getData(1, 3, maxPage, 2);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs once from onCreate, before any data arrives, to wire the list, the pull-to-refresh
     * container and the share dialog.
     */
    private void initView() {
        //初始化列表
        linearLayoutManager = new WrapContentLinearLayoutManager(this);
        baby_show_rank_rcv.setLayoutManager(linearLayoutManager);
        baby_show_rank_rcv.setItemAnimator(new DefaultItemAnimator());
        baby_show_rank_rcv.setHasFixedSize(true);

        // list is handed over here and then changed in place by getData, which calls
        // notifyDataSetChanged after each change.
        rankListRecyclerViewAdapter = new RankListRecyclerViewAdapter(this, list);
        baby_show_rank_rcv.setAdapter(rankListRecyclerViewAdapter);

        CustomHeaderView header = new CustomHeaderView(this);
        //设置头部
        baby_show_rank_ref.setCustomHeaderView(header);
        //设置刷新完成以后，headerview固定的时间
        baby_show_rank_ref.setPinnedTime(1000);
        //滑动，是否为移动
        baby_show_rank_ref.setMoveForHorizontal(true);
        baby_show_rank_ref.setPullLoadEnable(true);

        baby_show_rank_ref.setAutoLoadMore(false);
        baby_show_rank_ref.setXRefreshViewListener(simpleXRefreshListener);
        rankListRecyclerViewAdapter.setCustomLoadMoreView(new XRefreshViewFooter(this));

        rankListRecyclerViewAdapter.setRankCallBack(rankCallBack);

        // Type WECHAT leads to share(0) and WECHAT_FRIENDS to share(1); any other type does
        // nothing.
        mWeChatShareUI = new WeChatShareUI(this, AppConst.SCREEN_WIDTH, -2, new WeChatShareUI.OnSelectTypeListener() {
            @Override
            public void onSelectType(int type) {
                StatService.onEvent(RankListActivity.this.getApplicationContext(), "babyshowranklp", "onSelectType", 1);
                if (type == WeChatShareUI.WECHAT) {
                    share(0);
                } else if (type == WeChatShareUI.WECHAT_FRIENDS) {
                    share(1);
                }
            }
        });
    }

    /**
     * Pull-down refresh restarts from getTop3 with isup 2, reloading the header and one page from
     * offset 3; pull-up appends the next page after the last loaded row.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            getTop3(2);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            LogUtil.d("BABY_SHOW", "skip=" + skip + "list.size()=" + list.size());
            // First offset after the rows already held: with skip 20 and 60 rows in list, the
            // request starts at 80 and appends up to 30 rows.
            getData(1, skip + list.size(), maxPage, 1);
        }
    };


    /**
     * Stops both indicators, since getData serves both refresh and load-more.
     */
    private void endRefresh() {
        baby_show_rank_ref.stopLoadMore();
        baby_show_rank_ref.stopRefresh();
    }

    /**
     * Fetches a share link for shareBenn, loads its video image as a bitmap, then passes link,
     * texts and bitmap to the share helper; type is 0 or 1 as chosen in the dialog.
     */
    private void share(final int type) {
        showProcee();
        ApiFactory.getVideoDetailApi()
                .getVideoShareUrl(AppConst.CURRENT_VERSION, Service.auth, "" + shareBenn.getShowId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // The dialog and progress close on completion or error; a non-zero rc or a
                        // parse failure in onNext only shows a toast, and completion then closes
                        // them.
                        mWeChatShareUI.dismiss();
                        dismissProcess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mWeChatShareUI.dismiss();
                        ToastUtil.showToast("网络不给力");
                        dismissProcess();
                    }

                    @Override
                    public void onNext(final ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            JSONTokener jsonTokener = new JSONTokener(response);
                            final JSONObject jsObj = (JSONObject) jsonTokener.nextValue();

                            // rc 0 marks success; any other value shows the failure toast.
                            int rc = Utils.jsTryInt("rc", jsObj);
                            if (rc == 0) {
                                String share_url = Utils.jsTryStr("url", jsObj);
                                String videoImg = Utils.jsTryStr("video", jsObj);
                                LogUtil.e("BABY_SHOW", " url = " + share_url + ",videoImg=" + videoImg);
                                final String finalShare_url = share_url;

                                // Sharing waits for the bitmap; if the image never loads,
                                // onResourceReady is not called and this code shares nothing and
                                // shows no message.
                                Glide.with(BaseApplication.getContext()).load(videoImg).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        // shareBenn is read again once the bitmap is ready, so it
                                        // holds whichever row was picked last.
                                        Utils.weChatShareVideo(getApplication(), type,
                                                finalShare_url, "" + shareBenn.getUnik() + "的这个视频好棒，快来围观！", "哈哈哈这个太好玩了，大家帮我投一票吧", resource);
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


    //get top3
    public void getTop3(final int isup) {
        // Returns without doing anything if any request is already running.
        if (!req) {
            req = true;
            // op 0, offset 0, count 2; the response supplies the header entries and the rank used
            // to place getData's first window.
            ApiFactory.getBabyShowApi()
                    .getRanking(Service.auth, 0, 0, 2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BabyShowRankData>() {
                        @Override
                        public void onCompleted() {
                            req = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d("BABY_SHOW", "onError,e=" + e.toString());

                            ToastUtil.showToast("网络不给力");
                            if (isup == 2)
                                endRefresh();
                            req = false;
                            dismissProcess();
                        }

                        @Override
                        public void onNext(BabyShowRankData babyShowRankData) {
                            // A null response keeps the previous top3 value.
                            if (babyShowRankData != null) {
                                top3 = babyShowRankData;
                            }

                            if (top3.getIsend() == 0) {
                                babyActIsRunning = true;
                            } else {
                                babyActIsRunning = false;
                            }

                            // The header update and follow-up request run later in handler case 1;
                            // req is cleared below before that queued message is handled, so
                            // getData there is not blocked.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = isup;
                            handler.sendMessage(msg);
                            req = false;
                        }
                    });
        }
    }


    //获取排行榜数据
    public void getData(final int op, int skip, int count, final int isup) {
        // The skip parameter hides the static field in this method; the static skip changes only
        // in the isup -1 and 2 branches. isup sets how rows merge: 1 appends, 0 replaces, -1
        // prepends, 2 replaces and restarts at offset 3.
        if (!req) {
            req = true;
            ApiFactory.getBabyShowApi()
                    .getRanking(Service.auth, op, skip, count)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BabyShowRankData>() {
                        // Both indicators and the progress are cleared after every successful
                        // request, whatever isup was.
                        @Override
                        public void onCompleted() {
                            req = false;
                            endRefresh();
                            dismissProcess();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d("BABY_SHOW", "onError,e=" + e.toString());

                            ToastUtil.showToast("网络不给力");
                            // An upward load clears xlloading on failure too, or the scroll
                            // listener would never start another one.
                            if (isup == -1)
                                xlloading = false;
                            endRefresh();
                            req = false;
                            dismissProcess();
                        }

                        @Override
                        public void onNext(BabyShowRankData babyShowRankData) {

                            LogUtil.d("BABY_SHOW", "排行榜数据数量：" + babyShowRankData.getList().size());

                            if (babyShowRankData.getIsend() == 0) {
                                RankListActivity.babyActIsRunning = true;
                            } else {
                                RankListActivity.babyActIsRunning = false;
                            }

                            if (babyShowRankData.getList().size() > 0) {
                                if (isup == 1) {
                                    list.addAll(babyShowRankData.getList());
                                } else if (isup == 0) {
                                    list.clear();
                                    list.addAll(babyShowRankData.getList());
                                } else if (isup == -1) {//倒滑加载
                                    // Copies the current rows aside so the earlier rows can go in
                                    // front of them: with 17 new rows and 60 held, list ends with
                                    // 77 rows and skip becomes 3.
                                    List<BabyShowRankData.ListBean> listLS = new LinkedList<BabyShowRankData.ListBean>();
                                    listLS.addAll(list);
                                    LogUtil.d("BABY_SHOW", "上滑加载：listLS.size()=" + listLS.size() + ",babyShowRankData.getList()=" + babyShowRankData.getList().size());
                                    list.clear();
                                    list.addAll(babyShowRankData.getList());
                                    list.addAll(listLS);
                                    LogUtil.d("BABY_SHOW", "上滑加载：list=" + list.size());
                                    listLS.clear();
                                    xlloading = false;
                                    // skip moves only once the earlier rows are actually in list,
                                    // or when the upward page comes back empty.
                                    RankListActivity.skip = newskip;
                                } else if (isup == 2) {
                                    // Refresh and back-to-top responses restart the window at
                                    // offset 3.
                                    RankListActivity.skip = 3;
                                    if (babyShowRankData.getList() != null) {
                                        list.clear();
                                        list.addAll(babyShowRankData.getList());
                                    }
                                }

                                rankListRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page leaves list as it was and only shows a toast;
                                // xlloading is still cleared so upward loading is not left stuck.
                                if (isup == -1) {
                                    xlloading = false;
                                    RankListActivity.skip = newskip;
                                }
                                ToastUtil.showToast("没有数据了");
                            }

                            // Every successful response, empty or not, queues handler case 2 with
                            // the same isup for scrolling.
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = isup;
                            handler.sendMessage(msg);
                            req = false;
                        }
                    });
        }
    }


    /**
     * Runs on the main thread: case 1 follows getTop3, case 2 follows getData, and arg1 carries
     * isup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // The header view is inflated and attached once; later refreshes only refill
                    // it.
                    if (headView == null) {
                        headView = View.inflate(RankListActivity.this, R.layout.baby_show_rank_rcv_item_head, null);
                        initHeadViewData();
                        rankListRecyclerViewAdapter.setHeaderView(headView, baby_show_rank_rcv);
                    } else {
                        initHeadViewData();
                        rankListRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    // The first load (isup 0) starts the window a page above top3's rank: rank 50
                    // gives skip 20, while rank 10 gives -20 and is clamped to 3.
                    if (msg.arg1 == 0) {
                        skip = top3.getRank() - 30;
                        if (skip < 3)
                            skip = 3;
                    } else if (msg.arg1 == 2)
                        skip = 3;

                    rankListRecyclerViewAdapter.setInfo(top3);

                    LogUtil.d("BABY_SHOW", "第一次加载：开始=" + (msg.arg1 == 0 ? skip : 3)
                            + ",加载数量：" + (top3.getRank() + maxPage - skip));
                    // On the first load the count reaches a page past the rank: rank 50 with skip
                    // 20 asks for 50 + 30 - 20 = 60 rows, offsets 20 to 79; isup 2 asks for one
                    // page from offset 3.
                    getData(1, skip, msg.arg1 == 0 ? top3.getRank() + maxPage - skip : maxPage, msg.arg1);

                    break;
                case 2:


                    // Refresh and back-to-top show the window from its first row.
                    if (msg.arg1 == 2) baby_show_rank_rcv.scrollToPosition(0);

                    // After the first load, a rank above 6 moves the list near top3's rank;
                    // smaller ranks stay at the top.
                    if (top3.getRank() > 6 && msg.arg1 == 0) {
                        LogUtil.d("BABY_SHOW", "我的排名：" + top3.getRank() + ",skip=" + skip);

                        // Rank 50 with skip 20 gives position 28, which is then placed 100 dp from
                        // the top.
                        int pos = top3.getRank() - skip - 2;
                        try {
                            // Keeps pos inside list; with an empty list size - 1 is -1, so pos
                            // becomes -1 and then 0.
                            if (pos >= list.size() - 1)
                                pos = list.size() - 1;
                            if (pos < 0)
                                pos = 0;
                            LogUtil.d("BABY_SHOW", "pos=" + pos);
                            linearLayoutManager.scrollToPositionWithOffset(pos, Utils.dip2px(RankListActivity.this, 100));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                    break;

            }
        }
    };


    /**
     * 初始化榜单顶部
     */
    private void initHeadViewData() {
        // Fills as many of the three header slots as top3 has entries; a slot without an entry
        // keeps its old content and click listener.
        if (top3 != null && top3.getList() != null && top3.getList().size() >= 1) {
            Glide.with(getApplicationContext())
                    .load(top3.getList().get(0).getUicn())
                    .into(((ImageView) headView.findViewById(R.id.rank_head_top1_headImg)));
            ((TextView) headView.findViewById(R.id.rank_head_top1_nickName)).setText("" + top3.getList().get(0).getUnik());
            ((TextView) headView.findViewById(R.id.rank_head_top1_vote)).setText("" + top3.getList().get(0).getVcnt() + "票");

            headView.findViewById(R.id.rank_head_top1_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    top3Onclick(0);
                }
            });

            if (top3.getList().size() >= 2) {
                Glide.with(getApplicationContext())
                        .load(top3.getList().get(1).getUicn())
                        .into(((ImageView) headView.findViewById(R.id.rank_head_top2_headImg)));
                ((TextView) headView.findViewById(R.id.rank_head_top2_nickName)).setText("" + top3.getList().get(1).getUnik());
                ((TextView) headView.findViewById(R.id.rank_head_top2_vote)).setText("" + top3.getList().get(1).getVcnt() + "票");

                headView.findViewById(R.id.rank_head_top2_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        top3Onclick(1);
                    }
                });

                if (top3.getList().size() >= 3) {
                    Glide.with(getApplicationContext())
                            .load(top3.getList().get(2).getUicn())
                            .into(((ImageView) headView.findViewById(R.id.rank_head_top3_headImg)));
                    ((TextView) headView.findViewById(R.id.rank_head_top3_nickName)).setText("" + top3.getList().get(2).getUnik());
                    ((TextView) headView.findViewById(R.id.rank_head_top3_vote)).setText("" + top3.getList().get(2).getVcnt() + "票");

                    headView.findViewById(R.id.rank_head_top3_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            top3Onclick(2);
                        }
                    });
                }
            }
        }
    }

    /**
     * 前三点击函数
     */
    public void top3Onclick(int pos) {
        // Passes top3's entries followed by all loaded rows, so a header index pos points at the
        // same entry in the combined list.
        Intent intent = new Intent(this, VideoDetailActivity.class);
        List<BabyShowRankData.ListBean> llist = new LinkedList<>();
        llist.addAll(top3.getList());
        llist.addAll(list);
        // The LinkedList is cast to Serializable so it goes into the intent as one extra.
        intent.putExtra("listobjRank", (Serializable) llist);
        intent.putExtra("babyshowRank", pos);
        startActivity(intent);
    }


}
