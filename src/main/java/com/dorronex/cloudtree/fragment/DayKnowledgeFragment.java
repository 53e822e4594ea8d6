/*
 * Shows the day-knowledge list for one day, given as an offset in days from today, with a button
 * that opens HeightWeightActivity. onCreateView binds views with ButterKnife, reads the offset and
 * starts loadData. loadData turns the offset into a Unix time in seconds and fetches the content
 * through RxJava, on the io scheduler with delivery on the main thread. The callbacks check the
 * bound views for null because unbind in onDestroyView clears them while a request may still be
 * pending.
 */
package com.dorronex.cloudtree.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.HeightWeightActivity;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.adapter.DayKnowledgeAdapter;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.model.Dayknowledge;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.zhy.autolayout.AutoLinearLayout;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DayKnowledgeFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.rcv_knowledge_daykonwledge)
    RecyclerView mRcvKnowledgeDaykonwledge;
    @BindView(R.id.iv_gorecord)
    ImageView mIvGorecord;
    @BindView(R.id.ll_loading_dayknowledge_fm)
    AutoLinearLayout mLlLoadingDayknowledgeFm;
    @BindView(R.id.tv_index_day)
    TextView mTvIndexDay;
    /**
     * Day offset from today; it is a long, so index * 24 * 60 * 60 * 1000 is computed in long
     * arithmetic.
     */
    private long index;
    Unbinder unbinder;
    private Context mContext;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_dayknowledge, container, false);
        unbinder = ButterKnife.bind(this, view);
        // -1 applies only when the "index" argument is absent.
        index = getArguments().getInt("index", -1);
        mContext = getActivity();
        mTvIndexDay.setText("index = " + index);
        LogUtil.e("tag21", "index = " + index + " time = " +
                ((System.currentTimeMillis() + index * 24 * 60 * 60 * 1000) / 1000));
        initEvent();
        loadData();
        return view;
    }

    private void initEvent() {
        mIvGorecord.setOnClickListener(this);
    }

    private void loadData() {
        if (mLlLoadingDayknowledgeFm != null) {
            mLlLoadingDayknowledgeFm.setVisibility(View.VISIBLE);
        }
        String time = "";
        if (index != 0) {
            //把index 时间转时间戳
            time = ((System.currentTimeMillis() + index * 24 * 60 * 60 * 1000) / 1000) + "";
        }
        LogUtil.e("tag22", "index = " + index + " time = " + time);
        // subscribeOn runs the request on the io scheduler, and observeOn brings onNext, onError
        // and onCompleted back to the main thread where views may be touched.
        ApiFactory.getHeightWeightApi().getDayknowledge(Service.spaceId, Service.auth, AppConst.CURRENT_VERSION, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Dayknowledge>() {
                    @Override
                    public void onCompleted() {
                        if (mLlLoadingDayknowledgeFm != null) {
                            mLlLoadingDayknowledgeFm.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only hides the loading view, so the list stays empty.
                        if (mLlLoadingDayknowledgeFm != null) {
                            mLlLoadingDayknowledgeFm.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onNext(Dayknowledge dayknowledge) {
                        // Only rc 0 fills the list, and only while the view exists. Any other rc
                        // leaves it empty, and onCompleted still hides the loading view.
                        if (dayknowledge.getRc() == 0 && mRcvKnowledgeDaykonwledge != null) {
                            try {
                                // The layout manager and adapter are set together, only once data
                                // has arrived.
                                mRcvKnowledgeDaykonwledge.setLayoutManager(new
                                        WrapContentLinearLayoutManager(mContext));
                                mRcvKnowledgeDaykonwledge.setAdapter
                                        (new DayKnowledgeAdapter(dayknowledge.getCont()
                                                .getKnow(), mContext, dayknowledge
                                                .getCont().getHt(), dayknowledge.getCont().getWt()));
                            } catch (Throwable e) {
                                LogUtil.e("DayKnowledgeFragment", "failed to show day knowledge: " + e);
                            }
                        }
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound fields, which is why loadData's callbacks check them for null.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_gorecord:
                // mContext is the activity captured in onCreateView.
                Intent intent = new Intent(mContext, HeightWeightActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }
}
