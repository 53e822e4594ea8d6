/*
 * Shows the message list for one id passed in the intent. It first renders any JSON copy cached in
 * the LitePal database, then requests newer items from the API. On success it appends them,
 * rewrites the cache row and rebuilds the list. The control path is onCreate, then
 * loadDataCacheAndNet (cache and refreshUI), then loadData, whose onNext merges and saves and
 * whose onCompleted refreshes the UI. lastTm is the time sent to the server: it comes from the
 * intent, is replaced by the cache's tm when a cache exists, and falls back to the current Unix
 * seconds.
 */
package com.dorronex.cloudtree.activities.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.ToastUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YunYingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back_yunying)
    ImageView mIvBackYunying;
    @BindView(R.id.tv_title_yunying)
    TextView mTvTitleYunying;
    @BindView(R.id.rcv_yunying)
    RecyclerView mRcvYunying;
    private Context mContext;
    /**
     * Read as an int extra. -1 means the extra was missing, and the activity finishes.
     */
    private long id;
    //缓存key
    private String cacheIndex;
    //服务器的最后更新时间
    private int lastTm = -1;
    //上次请求的最后更新时间
    private int chLastTm;
    /**
     * Replaced by a new adapter on every refreshUI call.
     */
    private YunYingAdapter yunYingAdapter;
    /**
     * Starts empty so loadData can check whether any items exist before the cache is read.
     */
    private YunYingBean mYunYingBean = new YunYingBean();
    private Handler myHandler = new Handler();
    private String mIconUrl;
    private MessageNewListProtocol messageNewListProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunying);
        ButterKnife.bind(this);
        mContext = this;
        String title = getIntent().getStringExtra("title");
        mIconUrl = getIntent().getStringExtra("iconUrl");

        mTvTitleYunying.setText(title);
        mRcvYunying.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        initEvent();
        id = getIntent().getIntExtra("id", -1);
        lastTm = getIntent().getIntExtra("lastTm", -1);
        // Keyed as uid_id, while the database cache uses uid.id as its key.
        chLastTm = SharePreferencesUtil.getChLastTm(Service.uid + "_" + id);
        if (lastTm == -1) {
            LogUtil.e("tag21", "lastTm = -1");
            // Example: a current time of 1700000000000 ms gives lastTm 1700000000.
            lastTm = (int) (System.currentTimeMillis() / 1000);
        }
        LogUtil.e("tag21", "id = " + id);
        // Finishing here skips the cache and network loads, although the views above are already
        // set up.
        if (id == -1) {
            finish();
            return;
        }
        cacheIndex = Service.uid + "." + id;
        loadDataCacheAndNet();
    }

    private void loadData() {
        LogUtil.e("tag21", "lastTm = " + lastTm + " lastTm1 = " + chLastTm);
        //已有数据时用lastTm，否则用上次请求的时间
        int finalTm = mYunYingBean != null && mYunYingBean.getList() != null && mYunYingBean.getList().size() > 0 ? lastTm : chLastTm;
        // Runs on the io scheduler and delivers results on the main thread, so the callbacks below
        // may touch views.
        ApiFactory.getMessageIndexApi().getNewList(Service.auth, AppConst.CURRENT_VERSION, 2, id, finalTm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YunYingBean>() {
                    @Override
                    public void onCompleted() {
                        // Rebuilds the list even when nothing new arrived. RxJava does not call
                        // onCompleted after onError, so on failure only the cached list stays
                        // visible.
                        refreshUI();
                        MessageModel.countUnread();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("网络不给力");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(YunYingBean yunYingBean) {
                        // An empty or null response leaves both the list and the cache unchanged.
                        if (yunYingBean != null && yunYingBean.getList() != null && yunYingBean.getList().size() > 0) {
                            LogUtil.e("tag21", "onNext1");
                            if (mYunYingBean != null && mYunYingBean.getList() != null && mYunYingBean.getList().size() > 0) {
                                // New items go at the end, and refreshUI scrolls to the last
                                // position.
                                mYunYingBean.getList().addAll(yunYingBean.getList());
                            } else {
                                mYunYingBean = yunYingBean;
                            }
                            //数据库要保存最后一条的数据
                            mYunYingBean.setTm(yunYingBean.getTm());

                            Gson gson = new Gson();
                            String json = gson.toJson(mYunYingBean);
                            MSGCache mSGCache = new MSGCache();
                            mSGCache.setCacheJson(json);

                            mSGCache.setCacheIndex(cacheIndex);
                            // LitePal updates the row whose cacheIndex matches, or inserts a new
                            // one, so each uid.id keeps a single cached JSON.
                            mSGCache.saveOrUpdate("cacheIndex =?", cacheIndex);
                            LogUtil.e("tag21", "json = " + json);
                            LogUtil.e("tag21", "cacheIndex = " + cacheIndex);
                        }
                    }
                });
    }

    private void initEvent() {
        mIvBackYunying.setOnClickListener(this);
    }

    private void loadDataCacheAndNet() {
        List<MSGCache> mSGCaches = DataSupport.where("cacheIndex = ?", cacheIndex).find(MSGCache.class);
        // An empty JSON string counts as no cache, so only the network load runs.
        if (mSGCaches != null && mSGCaches.size() > 0 && !TextUtils.isEmpty(mSGCaches.get(0).getCacheJson())) {
            LogUtil.e("tag21", "数据库有数据 json = " + mSGCaches.get(0).getCacheJson());
            mYunYingBean = new Gson().fromJson(mSGCaches.get(0).getCacheJson(), YunYingBean.class);
            // The cache's tm replaces any lastTm from the intent.
            lastTm = mYunYingBean.getTm();
            //缓存
            refreshUI();
        }
        //网络
        loadData();
    }


    private void refreshUI() {
        // A fresh adapter is created each time from the current list and icon URL instead of
        // notifying the old one.
        yunYingAdapter = new YunYingAdapter(mContext, mYunYingBean.getList(), mIconUrl);
        mRcvYunying.setAdapter(yunYingAdapter);
        mRcvYunying.scrollToPosition(mYunYingBean.getList().size() - 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_yunying:
                finish();
                break;
            default:
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Clears any pending posts so nothing runs after the activity is gone.
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }

}
