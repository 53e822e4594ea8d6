/*
 * Shows a paged list of jifen detail records with pull-to-refresh and load-more on scroll.
 * loadData(0) fetches the first page and builds a new adapter. A nonzero index fetches the next
 * page, using the last response's timestamp, and appends it to mDatas. initRV sets up the list
 * once, after the first completed load. Pull-down clears mJifenDetail and reloads page one.
 * Stopping the scroll on the last item schedules a delayed next-page load, and mLoadingMore keeps
 * those loads from overlapping.
 */
package com.dorronex.cloudtree.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.adapter.JifenDetailAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.JifenDetail;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.view.recyclerview.PtrRecyclerView;
import com.dorronex.cloudtree.view.recyclerview.PullToRefreshBase;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JifenDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back_jifendetail)
    ImageView mIvBackJifendetail;
    @BindView(R.id.rcv_jifendetail)
    PtrRecyclerView mRcvJifendetail;
    @BindView(R.id.pb_jifendetail)
    ProgressBar mPbJifendetail;
    private Context mContext;
    /**
     * mJifenDetail holds the most recent response and supplies the paging timestamp. mDatas holds
     * the first non-empty page plus every page appended after it.
     */
    private JifenDetail mJifenDetail, mDatas;
    private JifenDetailAdapter mJifenDetailAdapter;
    private int mJifen;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem = 0;
    /**
     * True from the moment a load-more is scheduled until its request finishes or fails, or until
     * the delayed task finds no response to page from.
     */
    private boolean mLoadingMore = false;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifendetail);
        ButterKnife.bind(this);
        mContext = this;
        // The value from the intent is replaced by getPoint when the first page completes, and
        // that happens before any adapter is built.
        mJifen = getIntent().getIntExtra("jifen",0);
        loadData(0);
    }

    private void loadData(final int firstIndex) {
        // The first page sends timestamp 0. Later pages send the previous response's timestamp, so
        // loadData(20) sends index 20 with mJifenDetail.getTs().
        ApiFactory.getJifenDetailApi().getJifenDetail(Service.auth,AppConst.CURRENT_VERSION,firstIndex,
                firstIndex == 0 ? 0 : mJifenDetail.getTs())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JifenDetail>() {
                    @Override
                    public void onCompleted() {
                        mRcvJifendetail.onRefreshComplete();
                        mPbJifendetail.setVisibility(View.GONE);
                        // Only load-more calls cleared the flag; a first-page load never set it.
                        if (firstIndex != 0) {
                            mLoadingMore = false;
                        }
                        if(firstIndex == 0) {
                            // For an empty first page the adapter gets a null list and only the
                            // point total, and mDatas keeps its earlier value.
                            if (mJifenDetail != null && mJifenDetail.getCount() != 0) {
                                mDatas = mJifenDetail;
                                mJifen = mJifenDetail.getPoint();
                                mJifenDetailAdapter = new JifenDetailAdapter(mJifenDetail.getList(),mJifen);
                            } else {
                                mJifen = mJifenDetail.getPoint();
                                mJifenDetailAdapter = new JifenDetailAdapter(null,mJifen);
                            }
                            mRcvJifendetail.setAdapter(mJifenDetailAdapter);
                            // mLayoutManager is created in initRV, so the listeners are set up
                            // only once. Later refreshes just swap in a new adapter.
                            if (mLayoutManager == null) {
                                initRV();
                            }
                        } else {
                            if (mJifenDetail.getCount() > 0) {
                                // New items go into mDatas' own list, and the adapter is told
                                // true. An empty page tells it false and leaves the list as it
                                // was.
                                mDatas.getList().addAll(mJifenDetail.getList());
                                mJifenDetailAdapter.updateList(mDatas, true);
                            }else {
                                mJifenDetailAdapter.updateList(mDatas,false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRcvJifendetail.onRefreshComplete();
                        mPbJifendetail.setVisibility(View.GONE);
                        if (firstIndex != 0) {
                            mLoadingMore = false;
                        }
                        // On failure the current list stays shown; only the spinner and the
                        // refresh indicator are cleared.
                        Toast.makeText(mContext,"网络不给力，请检查网络。",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(JifenDetail jifenDetail) {
                        // The response is stored here and read in onCompleted, and it is also the
                        // cursor for the next page.
                        mJifenDetail = jifenDetail;
                        LogUtil.d("tag21","count = "+mJifenDetail.getCount());
                    }
                });
    }

    /**
     * Always switches the adapter's waiting resource to the loading animation. It returns false,
     * with a toast, only when a check is requested and CheckNet reports 0.
     */
    public boolean refreshSpace(boolean needCheckNetwork, int type_message) {
        boolean ishasNet = true;
        mJifenDetailAdapter.setWaitingResource(R.anim.anim_loading1);
        if (!needCheckNetwork || CheckNet.checkNet(AppConst.getActivity()) != 0){
        } else{
            ishasNet = false;
            Toast.makeText(AppConst.getActivity(), "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
        }
        return ishasNet;
    }

    private void initRV() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mRcvJifendetail.setLayoutManager(mLayoutManager);
        mRcvJifendetail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRcvJifendetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Without network only the pull indicator is closed; the reload below still runs.
                if(!refreshSpace(true, 2)) {
                    refreshView.onRefreshComplete();
                }
                // With the response cleared, any load-more already scheduled finds null and stops
                // instead of paging from stale data.
                mJifenDetail = null;
                if (mPbJifendetail != null){
                    mPbJifendetail.setVisibility(View.VISIBLE);
                }
                loadData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
        mRcvJifendetail.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires when scrolling stops on the last item, for example lastVisibleItem 19 with
                // 20 items, and only if no load-more is pending.
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mLayoutManager.getItemCount()
                        && !mLoadingMore) {
                    mLoadingMore = true;
                    // The 500 ms delay runs before the request; mLoadingMore is already set, so
                    // further idle events in that time add nothing.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mJifenDetail == null) {
                                mLoadingMore = false;
                                return;
                            }
                            // The adapter's real last position becomes the next page's start
                            // index, which is nonzero, so onCompleted takes the append path.
                            loadData(mJifenDetailAdapter.getRealLastPosition());
                        }
                    },500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked on every scroll so the idle check can compare it with the item count.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @OnClick(R.id.iv_back_jifendetail)
    public void onViewClicked() {
        finish();
    }
}
