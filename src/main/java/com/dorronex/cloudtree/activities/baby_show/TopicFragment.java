/*
 * Shows a topic list in a RecyclerView inside an XRefreshView and reloads it from the baby-show
 * API on each refresh. doInit attaches the adapter to the shared list and starts a refresh. The
 * refresh listener calls getData, whose RxJava request runs on the io scheduler and delivers on
 * the main thread. There a non-empty result replaces the list contents in place and the adapter is
 * notified. Completion and error both stop the refresh indicator through endRefresh, and initData
 * lets the owner request one refresh per fragment instance.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.adapter.TopicRecyclerViewAdapter;
import com.dorronex.cloudtree.activities.baby_show.modle.TopicBean;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicFragment extends BaseFragment {

    @BindView(R.id.rcv_topic)
    RecyclerView recyclerView;
    @BindView(R.id.baby_show_topic)
    XRefreshView xRefreshView;
    private TopicRecyclerViewAdapter adapter = null;
    /**
     * Passed to the adapter in doInit; getData clears and refills this same instance and then
     * calls notifyDataSetChanged rather than assigning a new list.
     */
    private List<TopicBean.ListBean> list = new LinkedList<>();
    /**
     * Pull-down refreshes and startRefresh reach getData through onRefresh; onLoadMore does no
     * loading.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            getData();
        }

        @Override
        public void onLoadMore(boolean isSilence) {

        }
    };

    @Override
    protected int getLayoutName() {
        return R.layout.baby_show_topic_fragment;
    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    protected void doInit() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new TopicRecyclerViewAdapter(mContext, list);
        recyclerView.setAdapter(adapter);

        final CustomHeaderView header = new CustomHeaderView(mContext);
        xRefreshView.setCustomHeaderView(header);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
        // Starting a refresh here is how the first getData request is made; without it the list
        // stays empty until the user pulls down.
        xRefreshView.startRefresh();
    }

    @Override
    protected void beloadData() {

    }

    //获取数据
    public void getData() {
        // subscribeOn puts the network call on the io scheduler and observeOn brings results back
        // to the main thread, which onNext needs because it changes the list and the adapter.
        ApiFactory.getBabyShowApi().getTopic(Service.auth).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicBean>() {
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
                    public void onNext(TopicBean topicBean) {
                        // A null or empty response keeps the current items, so such a refresh does
                        // not blank a list already shown.
                        if (topicBean != null && topicBean.getList().size() > 0) {
                            list.clear();
                            list.addAll(topicBean.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Called from both onCompleted and onError; the null check covers a result that arrives after
     * unbind has cleared the view fields.
     */
    private void endRefresh() {
        if (xRefreshView == null)
            return;
        xRefreshView.stopLoadMore();
        xRefreshView.stopRefresh();
    }

    public void startRefresh() {
        if (xRefreshView != null)
            xRefreshView.startRefresh();
    }

    private boolean isInitData = false;

    /**
     * isInitData makes repeated calls request only one refresh; later refreshes must go through
     * startRefresh or a pull-down.
     */
    public void initData() {
        if (!isInitData) {
            isInitData = true;
            startRefresh();
        }
    }
}
