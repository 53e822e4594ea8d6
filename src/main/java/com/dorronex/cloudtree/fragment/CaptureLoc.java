/*
 * Shows a vertical list of places near a given coordinate for one page, where pageIndex chooses
 * between two AmapRest queries and two broadcast actions. onCreateViewLazy reads the page index,
 * selected name and coordinates from the arguments and installs an adapter. onResumeLazy registers
 * broadcastReceiver for this page's action and, on the first resume only, posts a runnable that
 * starts the query. broadcastReceiver then either refreshes the adapter or shows the failure view,
 * and it stays registered until onDestroy.
 */
package com.dorronex.cloudtree.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.adapter.CapturelocAdapter;
import com.dorronex.cloudtree.model.AmapRest;
import com.dorronex.cloudtree.util.CheckNet;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.dorronex.cloudtree.view.pageIndicator.LazyFragment;

/**
 * <h2 class="symbol">CaptureLoc</h2>
 * <section class="comment"><p>动态-位置
 *
 */
public class CaptureLoc extends LazyFragment {

    public static final String INTENT_INT_INDEX = "intent_int_index";
    /**
     * Passed to the adapter's refreshData on each successful result.
     */
    private String checkName = "";
    private String longitude = "";
    private String latitude = "";
    private int pageIndex = 0;
    /**
     * Set on the first resume, so later resumes re-register the receiver but never start a second
     * query.
     */
    private boolean isQuery = false;

    private View view_location_fail;

    private RecyclerView rcv_location;
    private CapturelocAdapter captureAdapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.cloudtree_captureloc);

        Bundle bundle = getArguments();
        // getInt gives 0 when "pageindex" is absent, which selects the QUERY1 action and
        // queryCaptureLoc.
        pageIndex = bundle.getInt("pageindex");
        checkName = bundle.getString("checkName");
        longitude = bundle.getString("longitude");
        latitude = bundle.getString("latitude");
        LogUtil.d("TREE_BASE", "pageIndex:" + pageIndex);
        view_location_fail = findViewById(R.id.view_location_fail);
        Utils.scalParamFix(view_location_fail, 48);
        rcv_location = (RecyclerView) findViewById(R.id.rcv_location);
        LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_location.setLayoutManager(linearLayoutManager);
        // This adapter fills the list only until the posted runnable runs, which replaces it with
        // a fresh one for the same coordinates.
        captureAdapter = new CapturelocAdapter(getContext(), longitude, latitude);
        rcv_location.setAdapter(captureAdapter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // QUERY1 results refresh the list as locType 0 and QUERY2 results as locType 1;
            // pageIndex decides which of the two actions this fragment registers for.
            if (action.equals("RECEIVE_AMAP_QUERY1")) {
                // A missing RESULT extra defaults to 2 and so counts as a failure; 1 is success, 2
                // and 3 are failure, and any other value is ignored.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    refreshLocList(0);
                } else if (result == 2 || result == 3) {
                    view_location_fail.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "搜索位置失败!", Toast.LENGTH_SHORT).show();
                    captureAdapter.setRefreshError();
                }
            } else if (action.equals("RECEIVE_AMAP_QUERY2")) {
                int result = intent.getIntExtra("RESULT", 2);

                if (result == 1) {
                    refreshLocList(1);
                } else if (result == 2 || result == 3) {
                    Toast.makeText(getContext(), "搜索位置失败!", Toast.LENGTH_SHORT).show();
                    view_location_fail.setVisibility(View.VISIBLE);
                    captureAdapter.setRefreshError();
                }
            }
        }
    };


    /**
     * Works on the captureAdapter field, so once the posted runnable has run it updates the
     * adapter installed there, not the one from onCreateViewLazy.
     */
    private void refreshLocList(int locType) {
        captureAdapter.refreshData(locType, checkName);
        captureAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The receiver is registered here, before the posted runnable starts the query, so it is
        // already listening when the query is sent.
        if (pageIndex == 0) {
            LocalBroadcast.getLocalBroadcast(getActivity()).registerReceiver("RECEIVE_AMAP_QUERY1", broadcastReceiver);
        } else {
            LocalBroadcast.getLocalBroadcast(getActivity()).registerReceiver("RECEIVE_AMAP_QUERY2", broadcastReceiver);
        }

        if (!isQuery) {
            isQuery = true;
            // post runs the check later on the view's message queue; any exception thrown inside,
            // such as from the query call, is absorbed by the catch.
            rcv_location.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A checkNet result of 0 is treated as no network: the failure view and
                        // toast are shown and no query is sent.
                        if (CheckNet.checkNet(getContext()) == 0) {
                            view_location_fail.setVisibility(View.VISIBLE);
                            Toast.makeText(getContext(), "搜索位置失败!", Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            view_location_fail.setVisibility(View.GONE);
                            captureAdapter = new CapturelocAdapter(getContext(), longitude, latitude);
                            rcv_location.setAdapter(captureAdapter);
                            if (pageIndex == 0) {
                                AmapRest.queryCaptureLoc(longitude, latitude);
                            } else {
                                AmapRest.queryCurrentLoc(longitude, latitude);
                            }
                        } else {
                            // Missing coordinates mark failure only on page 0; other pages keep
                            // their list as it is, with no message.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the only place the receiver is unregistered, so it keeps receiving while the
        // fragment is paused.
        LocalBroadcast.getLocalBroadcast(getActivity()).unregisterReceiver(broadcastReceiver);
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
        // Clears any pending message with what 1, so handleMessage cannot touch rcv_location after
        // the view is gone.
        handler.removeMessages(1);
    }
}
