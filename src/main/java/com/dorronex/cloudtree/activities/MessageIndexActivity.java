/*
 * Shows the new-messages screen. On creation it binds its views, requests the message index on an
 * IO thread and handles the result on the main thread, where the result is stored and the list
 * gets a vertical layout manager. The back image closes the screen, and onDestroy cancels the
 * request if it is still running.
 */
package com.dorronex.cloudtree.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.api.MessageIndexApi;
import com.dorronex.cloudtree.model.MessageIndex;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新的消息
 */

public class MessageIndexActivity extends BaseActivity {
    @BindView(R.id.rcv_messageindex)
    RecyclerView mRcvMessageindex;

    @BindView(R.id.iv_messageindex_back)
    ImageView mIvMessageindexBack;
    @BindView(R.id.pb)
    ProgressBar mPb;
    private MessageIndex mMessageIndex = new MessageIndex();
    private MessageIndexApi mMessageIndexApi;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageindex);
        // Binding looks views up in the content view, so it must run after setContentView or every
        // bound field would fail to resolve.
        ButterKnife.bind(this);
        // The API must be set before initData, which calls it at once.
        mMessageIndexApi=ApiFactory.getMessageIndexApi();


        initData();
        initListener();

    }

    private void initListener() {

        //返回键
        mIvMessageindexBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {

          // The subscription is kept so onDestroy can cancel it; without that, a late reply could
          // reach this activity after it is destroyed.
          mSubscription = mMessageIndexApi.getMessageIndex(Service.auth, AppConst.CURRENT_VERSION, 0)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<MessageIndex>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                  // Failures are only logged; mMessageIndex keeps its empty initial value and the
                  // list is left as it was.
                  LogUtil.d("tag21", "error");
                  LogUtil.d("tag21", e.toString());
              }

              @Override
              public void onNext(MessageIndex messageIndex) {
                  // Each reply replaces the stored index rather than merging with it.
                  mMessageIndex=messageIndex;
                  mRcvMessageindex.setLayoutManager(new LinearLayoutManager(MessageIndexActivity.this));
                  LogUtil.d("tag21", "size = " + mMessageIndex.getList().size());


              }
          });
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Unsubscribing is skipped when no subscription exists or when it has already finished or
        // been cancelled.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }


}
