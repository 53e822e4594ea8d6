/*
 * Lists points of interest around a given coordinate and loads further pages when the list is
 * scrolled to its end, searching AMap directly with PoiSearch. onCreateViewLazy reads the page
 * index, name, address and coordinates and wires the adapter and scroll listener. The first
 * onResumeLazy posts a runnable that, with network and coordinates present, calls genLocationQuery
 * for the first page. Each response reaches onPoiSearched and is appended to the adapter, and the
 * scroll listener reuses the same query and PoiSearch for the next page. loadingStatus,
 * pageLoadingIndex and a 15-second MSG_CHECK_TIMEOUT message keep one request in flight and roll
 * the page number back on timeout.
 */
package com.dorronex.cloudtree.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.adapter.CapturelocAdapter2;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.dorronex.cloudtree.view.pageIndicator.LazyFragment;

/**
 * <h2 class="symbol">CaptureLoc2</h2>
 * <section class="comment"><p>提供动态中的定位功能
 *
 */
public class CaptureLoc2 extends LazyFragment implements PoiSearch.OnPoiSearchListener, Handler.Callback {

    public static final String INTENT_INT_INDEX = "intent_int_index";
    private String checkName = "";
    private String checkAddress = "";
    private String longitude = "";
    private String latitude = "";
    private int pageIndex = 0;
    private boolean isQuery = false;

    private View view_location_fail;

    private RecyclerView rcv_location;
    private CapturelocAdapter2 captureAdapter;
    private LinearLayoutManager linearLayoutManager;
    // 加载状态：
    private static final int LOADING_PREPARE = 0;
    private static final int LOADING_START = 1;
    private static final int LOADING_COMPLETE = 2;
    /**
     * Only LOADING_START blocks a new page request; it is set when a request is sent and cleared
     * by a response or by the timeout.
     */
    private int loadingStatus = LOADING_PREPARE;
    // 加载更多：
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * Next page number to request; it is post-incremented on each send, so it stays one ahead of
     * the page in flight.
     */
    private int pageLoadingIndex = 0;
    // 加载超时
    private static final int MSG_CHECK_TIMEOUT = 1;
    private Handler mHandler = null;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.cloudtree_captureloc);
        // Created with this fragment as its callback, so MSG_CHECK_TIMEOUT is handled by
        // handleMessage below on this thread's looper.
        mHandler = new Handler(this);

        Bundle bundle = getArguments();
        pageIndex = bundle.getInt("pageindex");
        checkName = bundle.getString("checkName");
        checkAddress = bundle.getString("checkAddress");
        longitude = bundle.getString("longitude");
        latitude = bundle.getString("latitude");
        LogUtil.d("TREE_BASE", "pageIndex:" + pageIndex);
        view_location_fail = findViewById(R.id.view_location_fail);
        Utils.scalParamFix(view_location_fail, 48);
        rcv_location = (RecyclerView) findViewById(R.id.rcv_location);
        linearLayoutManager = new CloudLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_location.setLayoutManager(linearLayoutManager);
        captureAdapter = new CapturelocAdapter2(getContext(), longitude, latitude, checkName, checkAddress);
        rcv_location.setAdapter(captureAdapter);
        rcv_location.addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (!isQuery) {
            isQuery = true;
            rcv_location.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (CheckNet.checkNet(getContext()) == 0) {
                            view_location_fail.setVisibility(View.VISIBLE);
                            captureAdapter.setRefreshError();
                            Toast.makeText(getContext(), "搜索位置失败!", Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            view_location_fail.setVisibility(View.GONE);
                            // Replacing the adapter resets the list before the first page is
                            // requested.
                            captureAdapter = new CapturelocAdapter2(getContext(), longitude, latitude, checkName, checkAddress);
                            rcv_location.setAdapter(captureAdapter);

                            genLocationQuery();
                        } else {
                            if (pageIndex == 0) {
                                captureAdapter.setRefreshError();
                                view_location_fail.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Arms the 15000 ms timeout before sending, so onPoiSearched can cancel it with removeMessages
     * however quickly the response arrives; the page sent is pageLoadingIndex, which is 0 on the
     * first call.
     */
    private void genLocationQuery() {
        if (CheckNet.checkNet(getActivity()) == 0) {
            Toast.makeText(getActivity(), "网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();
            captureAdapter.setRefreshError();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
            loadingStatus = LOADING_START;

            query = new PoiSearch.Query("", "", "");
            query.setPageSize(20);
            // On the first call this requests page 0 and leaves pageLoadingIndex at 1 for the
            // first scroll load.
            query.setPageNum(pageLoadingIndex++);
            poiSearch = new PoiSearch(getContext(), query);
            // The search is bounded to a circle of radius 5000 around the point, and LatLonPoint
            // takes latitude first; parseDouble throws on non-numeric strings, and the calling
            // runnable's catch absorbs that.
            poiSearch
                    .setBound(new PoiSearch.SearchBound(
                            new LatLonPoint(Double.parseDouble(latitude), Double
                                    .parseDouble(longitude)), 5000));
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }

    /**
     * Every result, whatever its resultCode, cancels the timeout, appends that page's POIs when a
     * result is present, and allows the next page load.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        mHandler.removeMessages(MSG_CHECK_TIMEOUT);
        if (poiResult != null) {
            captureAdapter.addDataList(poiResult.getPois());
        }
        loadingStatus = LOADING_PREPARE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rcv_location.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // lastVisibleItem + 1 == getItemCount() means the last row is on screen: with 21 rows,
            // position 20 must be the last visible one.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == captureAdapter
                    .getItemCount()
                    && captureAdapter.isShowFooter()) {
                if (CheckNet.checkNet(getActivity()) == 0) {
                    Toast.makeText(getActivity(),"网络不给力，请检查网络!",Toast.LENGTH_SHORT).show();
                } else {
                    // The LOADING_START check stops a second idle scroll from sending another
                    // request while one is in flight. query and poiSearch are created in
                    // genLocationQuery, so this path depends on that having run first.
                    if (loadingStatus != LOADING_START
                            && captureAdapter.isShowFooter()) {
                        loadingStatus = LOADING_START;
                        // Only the page number changes on the reused query: after page 0 this
                        // sends page 1 and leaves pageLoadingIndex at 2.
                        query.setPageNum(pageLoadingIndex++);
                        poiSearch.searchPOIAsyn();
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Updated on every scroll, so onScrollStateChanged can test the position when
            // scrolling stops.
            lastVisibleItem = linearLayoutManager
                    .findLastVisibleItemPosition();
        }

    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_TIMEOUT:{
                // On timeout the status is freed and the index steps back, so the next scroll load
                // asks again for the page that got no response: after page 1 was sent the index
                // goes from 2 back to 1.
                loadingStatus = LOADING_PREPARE;
                pageLoadingIndex--;
                break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
