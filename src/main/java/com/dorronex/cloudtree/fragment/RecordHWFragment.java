/*
 * Shows a baby's height and weight records in a RecyclerView inside a pull-to-refresh container.
 * The fragment owns one list, mDatas. Both updateData (called from outside) and a pull-down
 * refresh (loadData) clear and refill that list in place, then notify the adapter built from it.
 * Views are bound by ButterKnife in onCreateView and released in onDestroyView, after which the
 * bound view fields are null. Request results are observed on the main thread, so list and view
 * changes all happen there.
 */
package com.dorronex.cloudtree.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.CustomHeaderView;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.adapter.HWRecordAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.HWRecord;
import com.dorronex.cloudtree.model.PubModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.TimeUtils;
import com.dorronex.cloudtree.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordHWFragment extends Fragment implements View.OnClickListener {

    Unbinder unbinder;
    private HWRecordAdapter hwRecordAdapter;
    @BindView(R.id.rcv_recordfm_hw)
    RecyclerView mRcvRecordfmHw;
    @BindView(R.id.xref_recordfm_hw)
    XRefreshView mXrefRecordfmHw;
    /**
     * Cleared and refilled in place rather than reassigned, and each refill is followed by
     * notifyDataSetChanged on the adapter that was built from this list.
     */
    private List<HWRecord.ListBean> mDatas = new ArrayList<>();
    private Context mContext;
    private int selectPos = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e("tag21", "Record onCreateView");
        View view = inflater.inflate(R.layout.fm_recordhw, container, false);

        // Binding has to come before initRefreshView and the RecyclerView setup below, because
        // both read the @BindView fields that bind fills.
        unbinder = ButterKnife.bind(this, view);
        // mContext is set only here, and the header view and adapter built afterwards use it.
        mContext = getActivity();
        initRefreshView();

        mRcvRecordfmHw.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        hwRecordAdapter = new HWRecordAdapter(mDatas, mContext);
        mRcvRecordfmHw.setAdapter(hwRecordAdapter);
        return view;
    }

    /**
     * Replaces the shown records with the contents of datas. A null datas throws at the size log
     * before anything changes. The else branch attaches a new adapter to mRcvRecordfmHw, so it
     * relies on the views being bound.
     */
    public void updateData(List<HWRecord.ListBean> datas) {
        LogUtil.e("tag21", "updateData.size = " + datas.size());
        mDatas.clear();
        mDatas.addAll(datas);
        if (hwRecordAdapter != null) {
            hwRecordAdapter.notifyDataSetChanged();
        } else {
            hwRecordAdapter = new HWRecordAdapter(mDatas, mContext);
            mRcvRecordfmHw.setAdapter(hwRecordAdapter);
        }
    }

    /**
     * Pull-up loading is enabled but not started automatically, a custom header replaces the
     * default one, the pinned time is 1000, horizontal moves are allowed, and refresh events go to
     * simpleXRefreshListener.
     */
    private void initRefreshView() {
        mXrefRecordfmHw.setPullLoadEnable(true);
        //设置头部
        CustomHeaderView header = new CustomHeaderView(mContext);
        mXrefRecordfmHw.setCustomHeaderView(header);
        mXrefRecordfmHw.setAutoLoadMore(false);
        mXrefRecordfmHw.setPinnedTime(1000);
        mXrefRecordfmHw.setMoveForHorizontal(true);
        mXrefRecordfmHw.setXRefreshViewListener(simpleXRefreshListener);
    }

    /**
     * Only onRefresh does work: a pull-down starts loadData, while onLoadMore does nothing.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
            loadData();
        }
    };

    /**
     * Fetches the records for Service.spaceId with Service.auth on an IO thread and handles the
     * result on the main thread. onNext replaces mDatas only when rc is 0; otherwise it shows a
     * failure toast and keeps the old list. onCompleted then stops both refresh states and
     * redraws. On error, RxJava skips onCompleted, so only the refresh states are stopped and the
     * list is left as it was.
     */
    private void loadData() {//获取 宝宝的身高-体重记录详情
        ApiFactory.getHeightWeightApi().getHWRecord(Service.spaceId, Service.auth, AppConst.CURRENT_VERSION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HWRecord>() {
                    @Override
                    public void onCompleted() {
                        // The null check covers a completion that arrives after onDestroyView,
                        // when unbind has set the bound views to null.
                        if (mXrefRecordfmHw != null) {
                            mXrefRecordfmHw.stopRefresh();
                            mXrefRecordfmHw.stopLoadMore();
                        }
                        if (mDatas != null) {
                            LogUtil.e("tag21", "onCompleted");
                            if (hwRecordAdapter != null) {
                                hwRecordAdapter.notifyDataSetChanged();
                            } else {
                                hwRecordAdapter = new HWRecordAdapter(mDatas, mContext);
                                mRcvRecordfmHw.setAdapter(hwRecordAdapter);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The try block absorbs a null mXrefRecordfmHw once the view has been
                        // unbound. Any throwable raised here is swallowed.
                        try {
                            mXrefRecordfmHw.stopRefresh();
                            mXrefRecordfmHw.stopLoadMore();
                            LogUtil.e("tag21", "onError e = " + e.toString());
                            e.printStackTrace();
                        } catch (Throwable throwable) {
                        }

                    }

                    @Override
                    public void onNext(HWRecord hwRecord) {
                        LogUtil.e("tag21", "onNext");
                        // rc 0 marks a successful response, and the list is replaced as a whole,
                        // not merged with the old records.
                        if (hwRecord.getRc() == 0) {
                            mDatas.clear();
                            mDatas.addAll(hwRecord.getList());
                        } else {
                            ToastUtil.showToast("请求失败");
                        }
                    }
                });

    }

    /**
     * Sends a new height and weight for record id as strings built by concatenation (65.5f becomes
     * "65.5"), together with the current time formatted by TimeUtils.stampToDate_hw. The response
     * only shows a toast: success when rc is 0, failure on error. The local list is not changed.
     */
    private void updateHWRecord(float height, float weight, int id) {

        ApiFactory.getHeightWeightApi().updateHWRecord(Service.spaceId, Service.auth, AppConst.CURRENT_VERSION,
                id,
                "" + height,
                "" + weight,
                TimeUtils.stampToDate_hw("" + System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("修改失败，请重试");
                    }

                    @Override
                    public void onNext(PubModel pubModel) {
                        if (pubModel.getRc() == 0) {
                            ToastUtil.showToast("修改成功");
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, mRcvRecordfmHw and mXrefRecordfmHw are null, which is why the request
        // callbacks check or guard them.
        unbinder.unbind();
    }
}
