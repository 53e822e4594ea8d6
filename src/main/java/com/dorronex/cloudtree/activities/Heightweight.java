/*
 * Shows the growth-record list for the current space, loading pages from the server and appending
 * them as the user scrolls. onCreate builds the RecyclerView with an adapter seeded with the age
 * from the settings, then starts the first request. After that, the scroll listener triggers
 * further requests through loadData. The scroll listener reads the shared state (loadingStatus,
 * startOrAppend and the adapter's footer flag), while loadData's callback and the timeout message
 * update it. Local broadcasts either restart the list from the first page or redraw it after a
 * deletion.
 */
package com.dorronex.cloudtree.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.adapter.HeightweightAdapter;
import com.dorronex.cloudtree.entity.SettinginfoEntity;
import com.dorronex.cloudtree.model.Grow;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * classname:Heightweight
 * 类描述：成长历程Activity
 */
public class Heightweight extends BaseActivity implements Handler.Callback {

    //成长历程页面 加载更多显示
    private static final int LOADING_PREPARE = 0;
    /**
     * While the status is LOADING_START, the scroll listener will not request another page. A
     * successful page or the timeout handler ends that status.
     */
    private static final int LOADING_START = 1;
    /**
     * Set when a page with rc 0 arrives; like LOADING_PREPARE, it lets the scroll listener page
     * again.
     */
    private static final int LOADING_COMPLETE = 2;
    /**
     * The only message this Handler uses. It is posted when a scroll-triggered load begins and
     * cancelled when a page succeeds.
     */
    private static final int MSG_CHECK_TIMEOUT = 1;

    @BindView(R.id.rcv_heightweight)
    RecyclerView rcv_heightweight;
    @BindView(R.id.view_back)
    ImageView view_back;
    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;

    private LinearLayoutManager linearLayoutManager;
    private HeightweightAdapter mainAdapter;

    //成长历程分页 加载更多
    private int loadingStatus = LOADING_PREPARE;
    /**
     * Delivers its messages to handleMessage below.
     */
    private Handler mHandler = new Handler(this);

    /**
     * When true, the next parsed page replaces the list. After each successful page it becomes
     * false so later pages append, and a refresh broadcast sets it back to true.
     */
    private boolean startOrAppend = true;// 判读是刷新列表，还是追加列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_heightweight);
        ButterKnife.bind(this);
        initListener();

        // Falls back to an empty age when reading the settings throws. A null settings object
        // instead closes the screen before any view or request is set up.
        String old = "";
        try {
            SettinginfoEntity mSetting = Space.getSettingInfo();
            if (null == mSetting) {
                finish();
                return;
            }
            old = mSetting.getAge();
        } catch (Exception ex) {

        }
        linearLayoutManager = new CloudLinearLayoutManager(Heightweight.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_heightweight.setLayoutManager(linearLayoutManager);
        mainAdapter = new HeightweightAdapter(Heightweight.this, old);
        rcv_heightweight.setAdapter(mainAdapter);
        // refreshData(true) runs before the first request here and on a refresh broadcast.
        // refreshData(false) follows each parsed page or a deletion.
        mainAdapter.refreshData(true);
        rcv_heightweight.addOnScrollListener(mOnScrollListener);
        setupBroadcast();
        // This first load neither sets LOADING_START nor posts the timeout message; only
        // scroll-triggered loads do.
        loadData();
    }

    private void initListener() {
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging needs three things: scrolling has stopped, the last visible position is the
            // last adapter item (for 11 items, position 10), and the footer is still shown.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mainAdapter.getItemCount() && mainAdapter.isShowFooter()) {
                if (loadingStatus == LOADING_START || !mainAdapter.isShowFooter()) {
                    return;
                }
                loadingStatus = LOADING_START;
                loadData();

                // If no page arrives, further paging is blocked for 15000 ms after each load
                // starts.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000L);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Tracked on every scroll event because onScrollStateChanged receives no position
            // itself.
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }
    };

    private void loadData() {
        // Runs the request on an IO thread and delivers results on the main thread, so the
        // callbacks can touch views and the adapter directly.
        Grow.list(Heightweight.this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is hidden on normal completion and also after an error.
                        pb_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        pb_loading.setVisibility(View.GONE);
                        LogUtil.e("TREE_BASE", " list request error = " + e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            LogUtil.e("TREE_BASE", " response = " + response);

                            JSONTokener jsonTokener = new JSONTokener(response);
                            // If the top value of the response is not a JSON object, this cast
                            // throws and the catch below logs it.
                            JSONObject jsObj = (JSONObject) jsonTokener.nextValue();

                            // A missing rc or a null object leaves -1, so only an explicit rc of 0
                            // changes the list. Any other value leaves loadingStatus unchanged
                            // until the timeout resets it.
                            int rc = -1;
                            if (null != jsObj) {
                                rc = Utils.jsTryInt("rc", jsObj, -1);
                                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
                            }


                            if (rc == 0) {
                                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                                loadingStatus = LOADING_COMPLETE;
                                // The first page after creation or a refresh replaces the stored
                                // list; later pages append to it.
                                int listCount = Grow.resolveGrowList(jsObj, startOrAppend);
                                startOrAppend = false;

                                // A page with fewer than 10 entries is taken as the last one, and
                                // hiding the footer stops the scroll listener from paging. For
                                // example, a page of 7 hides it, while a page of 10 keeps it.
                                if (listCount < 10){
                                    mainAdapter.setShowFooter(false);
                                }
                                mainAdapter.refreshData(false);
                            }
                        } catch (Exception ex) {
                            LogUtil.e("TREE_BASE", " list response handling error = " + ex);
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_TIMEOUT:
                // Unblocks paging after the 15-second wait, so a lost or refused request does not
                // stop the list for good.
                loadingStatus = LOADING_PREPARE;
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so none is delivered after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcast.getLocalBroadcast(Heightweight.this).unregisterReceiver(broadcastReceiver);
    }

    private void setupBroadcast() {
        LocalBroadcast.getLocalBroadcast(Heightweight.this).registerReceivers(new String[]{"BROADCAST_REFRESH_GROWLIST", "RECEIVE_DELETEGROW_RESULT"}, broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            LogUtil.d("TREE_BASE", "action : " + action);
            // A refresh resets the adapter and the append flag and loads from the first page
            // again. A deletion result only redraws what the adapter already holds.
            if (action.equals("BROADCAST_REFRESH_GROWLIST")) {
                mainAdapter.refreshData(true);
                startOrAppend = true;
                loadData();
            } else if (action.equals("RECEIVE_DELETEGROW_RESULT")) {
                mainAdapter.refreshData(false);
            }
        }
    };
}
