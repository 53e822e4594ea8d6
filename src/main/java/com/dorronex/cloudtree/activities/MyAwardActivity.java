/*
 * Shows the user's award list fetched from the sign-in API, with a progress bar that is hidden
 * when the request completes. Every onStart starts a fresh request and onStop unsubscribes it, so
 * results are only applied while the activity is visible. onNext stores the response in mMyAward,
 * and onCompleted then fills the RecyclerView if that response has any entries. A failed request
 * shows a toast, and the back arrow finishes the activity.
 */
package com.dorronex.cloudtree.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.adapter.MyAwardAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.MyAward;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyAwardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by onNext and read by onCompleted; it is never reset, so it keeps the previous response
     * between loads.
     */
    private MyAward mMyAward;
    /**
     * Kept so onStop can cancel a request that is still running.
     */
    private Subscription mAwardSubscription;

    @BindView(R.id.iv_back_myaward)
    ImageView mIvBackMyaward;
    @BindView(R.id.rcv_myaward)
    RecyclerView mRcvMyaward;
    @BindView(R.id.pb_myaward)
    ProgressBar mPbMyaward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaward);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.bind(this);
        LogUtil.d("tag21" , "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d("tag21" , "onStart");

        // Runs on every onStart, so returning to this screen reloads the list and rebuilds the
        // adapter.
        loadData();

        mIvBackMyaward.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        if (mAwardSubscription != null) {
            // Drops any pending callbacks so they no longer update views after the activity stops.
            mAwardSubscription.unsubscribe();
        }
        super.onStop();
    }


    private void loadData() {
        // The request runs on the IO scheduler and the callbacks run on the main thread, because
        // they change views.
        mAwardSubscription = ApiFactory.getSignInApi().getAward(Service.auth, AppConst.CURRENT_VERSION).subscribeOn
                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyAward>() {
            @Override
            public void onCompleted() {
                mPbMyaward.setVisibility(View.GONE);
                // An empty list leaves the RecyclerView without an adapter, so only the hidden
                // progress bar changes.
                if(mMyAward != null && mMyAward.getList().size() > 0){
                    initRV(mMyAward);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("网络不给力");
            }

            @Override
            public void onNext(MyAward myAward) {
                mMyAward = myAward;
            }
        });
    }


    /**
     * 初始化RV
     */
    private void initRV(MyAward myAward) {
        // Each call installs a new layout manager and a new adapter built from the given list.
        mRcvMyaward.setLayoutManager(new WrapContentLinearLayoutManager(MyAwardActivity.this));
        mRcvMyaward.setAdapter(new MyAwardAdapter(MyAwardActivity.this ,myAward.getList()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back arrow is the only view given this listener.
            case R.id.iv_back_myaward:
                finish();
                break;
        }
    }
}
