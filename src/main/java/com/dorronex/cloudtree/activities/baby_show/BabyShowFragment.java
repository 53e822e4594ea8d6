/*
 * Shows a two-column staggered grid of show items in one of three modes (0, 1 or 2, read from the
 * "isHotOrNew" argument), fed page by page from the baby-show API with pull-to-refresh and
 * automatic load-more. doInit builds the layout manager, refresh view and adapter, and must run
 * before beloadData, which attaches the adapter and scroll listener. Only mode 0 starts loading on
 * its own; other modes wait for initData, goToMe or, in mode 2, onResume. In mode 0 a refresh
 * fetches the activity banner for the grid header first and then the list, while modes 1 and 2
 * fetch the list directly. After each list response, and whenever scrolling stops, a delayed task
 * hands the grid to the AutoVideoPlayer.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.adapter.BabyShowRecyclerViewAdapter;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyAct;
import com.dorronex.cloudtree.activities.baby_show.modle.BabyShowData;
import com.dorronex.cloudtree.activities.baby_show.util.SharedPreferencesPkg;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentStaggeredGridLayoutManager;
import com.dorronex.cloudtree.activities.videoPlayer.AutoVideoPlayer;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.LinkedList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BabyShowFragment extends BaseFragment {


    @BindView(R.id.rcv_baby_show)
    RecyclerView recyclerView;


    BabyShowRecyclerViewAdapter babyShowRecyclerViewAdapter = null;

    /**
     * Backing list handed to the adapter in doInit, so every change here must be followed by a
     * notify call on the adapter.
     */
    List<BabyShowData.ListBean> list = new LinkedList();

    private WrapContentStaggeredGridLayoutManager layoutManager;

    @BindView(R.id.baby_show_ref)
    XRefreshView xRefreshView;

    BabyAct babyActData = null;


    private AutoVideoPlayer player = null;

    /**
     * Seconds since the epoch, set in doInit and sent with every list request. In mode 1 each
     * first page replaces it with the server's getTm value, so later pages send that server time.
     */
    private long enterTime;

    /**
     * Stays null until initHeader inflates it. Once set, it takes adapter position 0, so list
     * index i is adapter row i + 1.
     */
    View header = null;

    /**
     * Page size passed as the count of every list request.
     */
    private int maxPage = 30;

    /**
     * Mode value that picks the header, the come_from code, the time tag and the no-data view.
     */
    public int isHotOrNew = 0;

    SharedPreferencesPkg sharedPreferencesPkg;

    @BindView(R.id.baby_show_me_nodata)
    View baby_show_me_nodata;


    /**
     * Makes the first initData call start a refresh; later calls only retry autoplay.
     */
    private boolean isInitData = false;


    /**
     * Pauses or resumes playback on the player. It does nothing before doInit has set the player.
     */
    public void playerStutsChange(boolean isShow) {
        if (player != null) {
            LogUtil.d("BABY_SHOW", "isShow=" + isShow);
            if (isShow) {


                player.setPlayWhenReady(true);


            } else {


                player.setPlayWhenReady(false);


            }
        }
    }

    public void startRefresh() {
        if (xRefreshView != null) {
            xRefreshView.startRefresh();
        }
    }

    /**
     * Entry point for modes that do not load in beloadData. Repeat calls do not refetch; they only
     * retry autoplay on the current grid.
     */
    public void initData() {
        if (!isInitData) {
            isInitData = true;
            startRefresh();
        } else {
            if (recyclerView != null) {
                playVideo(recyclerView, false);
            }
        }
    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    protected void beloadData() {


        // The adapter is created in doInit, so that must already have run or a null adapter is
        // set.
        recyclerView.setAdapter(babyShowRecyclerViewAdapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // Recomputes span assignments on every state change, because doInit turned off the
                // manager's own gap handling with GAP_HANDLING_NONE.
                layoutManager.invalidateSpanAssignments();


                // Autoplay is tried only once the scroll has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVideo(recyclerView, false);
                }


            }


        });


        if (isHotOrNew == 0) {
            initData();
        }

    }


    /**
     * position is an index into list. A likecount of -1 leaves the count as it is but still
     * redraws the row. For example, with a header present, position 3 redraws adapter row 4.
     */
    public void updataInfo(int position, int likecount) {
        if (position >= 0 && position < list.size()) {

            if (likecount != -1) {
                list.get(position).setLcnt(likecount);
            }


            // Adjusts for the header row described on the header field.
            if (header == null) {
                babyShowRecyclerViewAdapter.notifyItemChanged(position);
            } else {


                babyShowRecyclerViewAdapter.notifyItemChanged(position + 1);
            }


        }
    }

    public void goToMe() {
        if (isHotOrNew == 2) {
            refreshRecycleView();
        }
    }


    /**
     * Inflates the header once and reuses it, but rebinds the search click on every call. A null
     * babyact hides the banner, which refreshRecycleView relies on to clear a stale banner before
     * the new one arrives.
     */
    private void initHeader(final BabyAct babyact) {
        if (header == null) {
            header = View.inflate(mContext, R.layout.baby_show_fragment_rcv_header, null);

            babyShowRecyclerViewAdapter.setHeaderView(header, recyclerView);
        }

        header.findViewById(R.id.baby_show_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BabyShowSearch.startActivity(mContext);
            }
        });

        ImageView actImg = (ImageView) header.findViewById(R.id.baby_show_act);


        if (babyact != null) {
            actImg.setVisibility(View.VISIBLE);
            LogUtil.d("BABY_SHOW", "banner=" + babyact.getAdinfo().getImage());
            // Only an image URL ending in ".gif" is loaded as an animation. For example, "a.gif"
            // takes the asGif branch and "a.png" the plain one.
            if (!Utils.isEmpty(babyact.getAdinfo().getImage()) && babyact.getAdinfo().getImage().endsWith(".gif")) {

                Glide.with(mContext)
                        .load(babyact.getAdinfo().getImage())
                        .asGif()
                        .placeholder(R.mipmap.banner_default)
                        .into(actImg);
            } else {
                Glide.with(mContext)
                        .load(babyact.getAdinfo().getImage())
                        .placeholder(R.mipmap.banner_default)
                        .into(actImg);
            }


            actImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    BabyShowActivity.startActivity(mContext, babyact.getAdinfo().getUrl(), babyact.getShareurl());
                }
            });
        } else {
            actImg.setVisibility(View.GONE);
        }

    }

    /**
     * The delay is 800 ms after a data load and 500 ms after a scroll stop. When the task runs it
     * checks again for an idle grid and a non-empty list, since the user may have scrolled or the
     * list emptied during the delay. The Handler binds to the calling thread, and both callers run
     * on the main thread.
     */
    private synchronized void playVideo(final RecyclerView recyclerView, boolean isFirst) {

        // autoplay only on network type 2
        if (CheckNet.checkNet(mContext) == 2) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.size() > 0) {
                        player.setVideoPlayer(recyclerView);
                    }
                }
            }, isFirst ? 800 : 500);


        }
    }


    /**
     * A banner is kept only when rc is 0 and adinfo is present, and it is shown only when isoff is
     * 0. In either case the first list page is requested next. A network error ends the refresh
     * without loading the list.
     */
    private void getHeaderData() {
        ApiFactory.getBabyShowApi().getShowAct(Service.auth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BabyAct>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("BABY_SHOW", "onError,e=" + e.toString());
                        ToastUtil.showToast("网络不给力");
                        endRefresh();
                    }

                    @Override
                    public void onNext(BabyAct babyAct) {


                        if ((babyAct.getRc() == 0) && babyAct.getAdinfo() != null) {
                            babyActData = babyAct;
                            // Catches failures while binding the header so that the list request
                            // below still runs.
                            try {
                                if (babyAct.getIsoff() == 0) {
                                    initHeader(babyActData);
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        getDate(0, maxPage);


                    }
                });
    }


    /**
     * The view field is null after unbinding, so a late network callback must not touch it.
     */
    private void endRefresh() {
        if (xRefreshView == null)
            return;
        xRefreshView.stopLoadMore();
        xRefreshView.stopRefresh();
    }

    /**
     * skip is an item offset. Zero replaces the whole list; any other value appends a page.
     * Callbacks arrive on the main thread, so list and adapter are only touched there.
     */
    private void getDate(final int skip, final int count) {
        ApiFactory.getBabyShowApi().getShowList(Service.auth, skip, count, isHotOrNew, enterTime, getTimeTag())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BabyShowData>() {
                    @Override
                    public void onCompleted() {
                        endRefresh();

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("BABY_SHOW", "onError,e=" + e.toString());
                        ToastUtil.showToast("网络不给力");
                        endRefresh();

                    }

                    @Override
                    public void onNext(BabyShowData babyShowData) {
                        // A first page replaces the list even when it is empty, which clears the
                        // grid.
                        if (skip == 0) {
                            list.clear();
                            list.addAll(babyShowData.getList());

                            if (isHotOrNew == 1) {
                                enterTime = babyShowData.getTm();
                                babyShowRecyclerViewAdapter.setActId("-1", enterTime);
                            }


                            babyShowRecyclerViewAdapter.notifyDataSetChanged();


                            if (list.size() > 0) {
                                LogUtil.d("BABY_SHOW", "类别:" + isHotOrNew);
                                // Mode 0 scrolls so the top of the grid sits partly above the
                                // view. With SCREEN_HEIGHT 1334 the offset is -77 px; with 2668 it
                                // is -154 px.
                                if (isHotOrNew == 0) {
                                    // offset scaled from a 1334px-high design
                                    layoutManager.scrollToPositionWithOffset(0, (int) (77.0F * (AppConst.SCREEN_HEIGHT / 1334.0F)) * -1);
                                } else {
                                    recyclerView.scrollToPosition(0);
                                }
                            }


                            // The no-data view is shown only in mode 2 with an empty first page.
                            if (isHotOrNew == 2 && list.size() == 0) {
                                baby_show_me_nodata.setVisibility(View.VISIBLE);
                            } else {
                                baby_show_me_nodata.setVisibility(View.GONE);
                            }

                        } else {
                            if (babyShowData.getList().size() > 0) {
                                list.addAll(babyShowData.getList());
                                // The start index is the new size minus the page size, plus one
                                // for the header. For example, with 30 items and 30 new ones the
                                // list grows to 60 and the insert starts at row 31.
                                babyShowRecyclerViewAdapter.notifyItemRangeInserted(list.size() - babyShowData.getList().size() + 1, babyShowData.getList().size());
                            } else {

                                ToastUtil.showToast("没有更多数据了");
                            }


                        }


                        // Autoplay is tried after every successful page, first or appended.
                        playVideo(recyclerView, true);
                    }
                });
    }

    // 1 the first time the hot list is loaded in each 12-hour period, else 0
    private int getTimeTag() {

        if (isHotOrNew == 0) {

            // Whole 12-hour periods since the epoch. For example, 43,200,000 ms gives 1. The
            // stored value changes at most once per period, so only the first call in a period
            // returns 1.
            long time = System.currentTimeMillis() / 1000 / 60 / 60 / 12;
            long oldTime = sharedPreferencesPkg.getLong("timeTag");
            if (oldTime != time) {
                sharedPreferencesPkg.putLong("timeTag", time);
                return 1;
            }
        }
        return 0;

    }

    /**
     * Runs before beloadData. It sets the mode, the layout, the refresh listener and the adapter
     * that the later steps depend on.
     */
    @Override
    protected void doInit() {


        Bundle bundle = getArguments();


        // With no arguments the mode stays 0.
        if (bundle != null) {

            isHotOrNew = bundle.getInt("isHotOrNew");
        }


        enterTime = System.currentTimeMillis() / 1000;

        StatService.onEvent(mContext.getApplicationContext(), "babyshow", "doInit", 1);


        sharedPreferencesPkg = new SharedPreferencesPkg(mContext, "babyshow");


        // An empty listener makes the no-data view clickable, so taps on it are consumed and do
        // not reach the grid beneath.
        baby_show_me_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        layoutManager = new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);


        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);


        xRefreshView.setPullLoadEnable(true);
        CustomHeaderView header = new CustomHeaderView(mContext);
        xRefreshView.setCustomHeaderView(header);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);

        babyShowRecyclerViewAdapter = new BabyShowRecyclerViewAdapter(mContext, list, 1);


        babyShowRecyclerViewAdapter.setIsHotOrNew(isHotOrNew);

        babyShowRecyclerViewAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mContext));


        // Maps mode to the adapter's come_from code: 0 to 2, 1 to 3, 2 to 1.
        if (isHotOrNew == 0) {

            babyShowRecyclerViewAdapter.setCome_from(2);
        } else if (isHotOrNew == 1) {
            babyShowRecyclerViewAdapter.setCome_from(3);
        } else if (isHotOrNew == 2) {


            babyShowRecyclerViewAdapter.setCome_from(1);
        }
        player = AutoVideoPlayer.getInstance(mContext);


    }


    /**
     * Removes only the first item whose showId matches. It does nothing when none matches.
     */
    public void deleteVideo(int showId) {
        int i = 0;
        for (i = 0; i < list.size(); i++) {
            if (showId == list.get(i).getShowId()) {
                list.remove(i);
                babyShowRecyclerViewAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Time in ms of the last refresh that was accepted, used for the one-second debounce below.
     */
    private long time = 0;

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            LogUtil.d("BABY_SHOW", "onRefresh,isPullDown=" + isPullDown);

            // A second pull 400 ms after the last accepted one is stopped at once without a
            // request.
            if ((System.currentTimeMillis() - time) > 1000) {
                time = System.currentTimeMillis();
                refreshRecycleView();
            } else {
                xRefreshView.stopRefresh();
            }


        }


        @Override
        public void onLoadMore(boolean isSilence) {

            // The current size is the skip. With 30 items loaded this asks for items 30 to 59.
            getDate(list.size(), maxPage);


            StatService.onEvent(mContext.getApplicationContext(), "babyshowup", "onLoadMore", 1);
        }

    };


    /**
     * Mode values other than 0, 1 and 2 fetch nothing.
     */
    public void refreshRecycleView() {
        switch (isHotOrNew) {
            case 0:
                initHeader(null);
                getHeaderData();
                break;
            case 2:
            case 1:
                getDate(0, maxPage);
                break;
        }


    }


    @Override
    public void onResume() {

        super.onResume();

        LogUtil.d("BABY_SHOW", "onResume");


        // player is set in doInit, so this block, including mode 2's reload on every resume, runs
        // only after initialisation.
        if (player != null) {

            if (isHotOrNew == 2) {
                refreshRecycleView();
            }

            player.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("BABY_SHOW", "onPause");
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected int getLayoutName() {
        return R.layout.baby_show_fragment;
    }
}
