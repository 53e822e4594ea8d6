/*
 * Shows a baby's weight curve in an HWgraph on a page of a ViewPager, with text views that
 * describe the point the graph reports back. Records arrive through updateData, which stores them
 * in mData, then sets the graph type and sex, the month range (setXY), the reference age from the
 * first record and the plotted points (getTest), and redraws. beloadData, an override from
 * BaseFragment, wires touch handling, the graph callback and click listeners, then draws the same
 * way from whatever mData holds. The first record gives the age reference and is not itself
 * plotted; the rest become points of weight against age in months.
 */
package com.dorronex.cloudtree.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.DayKnowledgeActivity;
import com.dorronex.cloudtree.activities.baby_show.BaseFragment;
import com.dorronex.cloudtree.activities.height_weight.HWgraph;
import com.dorronex.cloudtree.model.HWRecord;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.view.MyViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WeightLineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.hwgraph_weightline_fm)
    HWgraph mHwgraphWeightlineFm;
    @BindView(R.id.tv_dayknowledge_weightfm)
    TextView mTvDayknowledgeWeightfm;
    @BindView(R.id.tv_date_weightfm)
    TextView mTvDateWeightfm;
    @BindView(R.id.tv_weight_weightfm)
    TextView mTvWeightWeightfm;
    @BindView(R.id.tv_wresult_weightfm)
    TextView mTvWresultWeightfm;
    @BindView(R.id.tv_wstandard_weightfm)
    TextView mTvWstandardWeightfm;
    @BindView(R.id.iv_arrowknowledge_weight)
    ImageView mIvArrowknowledgeWeight;
    @BindView(R.id.iv_today_wfm)
    ImageView mIvtoday;
    @BindView(R.id.tv_standardflag_weight)
    TextView mTvStandardflagWeight;

    /**
     * The host activity's pager, found in beloadData. The graph's touch listener switches its
     * scrolling off and back on.
     */
    private MyViewPager mvp;

    @Override
    protected void beloadData() {
        // Looked up in the activity rather than in this fragment's view, so the host layout must
        // hold vp_hw as a MyViewPager.
        mvp = (MyViewPager) getActivity().findViewById(R.id.vp_hw);

        // Page swiping is off while a finger is on the graph so horizontal drags move the graph;
        // it is re-enabled on ACTION_UP or ACTION_CANCEL. Returning false still lets the graph handle the event.
        mHwgraphWeightlineFm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mvp.setCanScroll(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mvp.setCanScroll(true);
                        break;
                }
                return false;
            }
        });
        setXY();
        // The first record supplies the graph's reference age in years, months and days.
        if (mData != null && mData.size() >= 1) {
            mHwgraphWeightlineFm.setAge(mData.get(0).getAy(), mData.get(0).getAm(), mData.get(0).getAd());
        }
        if (mData != null && mData.size() >= 1) {
            mHwgraphWeightlineFm.setAge(mData.get(0).getAy(), mData.get(0).getAm(), mData.get(0).getAd());
        }
        mHwgraphWeightlineFm.setBaByHW(getTest());
        mHwgraphWeightlineFm.setOnHWGraphCallBack(new HWgraph.OnHWGraphCallBack() {
            @Override
            public void onBackData(String date, float w, int result, float min, float max) {
                String te = "";
                switch (result) {
                    case -1:
                        te = "偏轻了";
                        break;
                    case 0:
                        te = "正常";
                        break;
                    case 1:
                        te = "偏重了";
                        break;
                }

                mTvDateWeightfm.setText(date);
                SpannableString weightStr = new SpannableString("体重 " + w + " kg");
                // Only the number is coloured. The text opens with two characters and a space, so
                // the number starts at index 3. For w = 8.5 the number text "8.5" has length 3, so
                // indices 3 to 6 are coloured.
                weightStr.setSpan(new ForegroundColorSpan(result == 0 ? Color.parseColor("#07c2ff") : Color.parseColor("#ffc107"))
                        , 3, ("" + w).length() + 3,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvWeightWeightfm.setText(weightStr);
                mTvWresultWeightfm.setTextColor(result == 0 ? Color.parseColor("#07c2ff") : Color.parseColor("#ffc107"));
                // Negative min and max both mean no standard data. In that case the result text is
                // cleared.
                if (min < 0 && max < 0) {
                    mTvWresultWeightfm.setText("");
                    mTvWstandardWeightfm.setText("标准体重: 无数据");
                } else {
                    mTvWresultWeightfm.setText("宝宝体重" + te);
                    mTvWstandardWeightfm.setText("标准体重: " + min + "kg~" + max + "kg");
                }
            }

            @Override
            public void onNoData(String date, float min, float max) {
                mTvDateWeightfm.setText(date);
                mTvWeightWeightfm.setText("暂无记录");
                mTvWresultWeightfm.setText("");
                if (min < 0 && max < 0) {
                    mTvWstandardWeightfm.setText("标准体重: " + "无数据");
                } else {
                    mTvWstandardWeightfm.setText("标准体重: " + min + "kg~" + max + "kg");
                }
            }

        });
        // refreshView comes after all the setters, so the graph draws with the new age, points and
        // callback.
        mHwgraphWeightlineFm.refreshView();
        mTvDayknowledgeWeightfm.setOnClickListener(this);
        mIvArrowknowledgeWeight.setOnClickListener(this);
        // The knowledge link starts hidden; updateData shows it when isCureed is false.
        mTvDayknowledgeWeightfm.setVisibility(View.GONE);
        mIvArrowknowledgeWeight.setVisibility(View.GONE);

        mIvtoday.setOnClickListener(this);
    }


    /**
     * Chooses the month value passed to setMaxMinXY together with 0 and 45, measuring age as 12 ×
     * years + months. With more than six records it uses the record at index 6 minus 6, so 1 year
     * 8 months gives 12 + 8 − 6 = 14. With two to six records it uses the last record's months,
     * and with zero or one record it uses 0.
     */
    private void setXY() {
        if (mData.size() > 6) {
            LogUtil.e("tag21", "6s = " + (12 * mData.get(6).getAy() + mData.get(6).getAm() - 6));
            mHwgraphWeightlineFm.setMaxMinXY((12 * mData.get(6).getAy() + mData.get(6).getAm() - 6), 0, 45);
        } else if (mData.size() > 1){
            LogUtil.e("tag21", "1s = " + (12 * mData.get(mData.size() - 1).getAy() + mData.get(mData.size() - 1).getAm()));
            mHwgraphWeightlineFm.setMaxMinXY((12 * mData.get(mData.size() - 1).getAy() + mData.get(mData.size() - 1).getAm()), 0, 45);
        }else {
            mHwgraphWeightlineFm.setMaxMinXY(0,0,45);
        }
    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    protected int getLayoutName() {
        return R.layout.fm_weightline;
    }

    @Override
    protected void doInit() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds one point per record from index 1 on, from its weight and its age in months. Days
     * count as a fraction of a 30-day month, so 1 year 2 months 15 days gives 12 + 2 + 0.5 = 14.5.
     * A record whose weight string does not parse as a float is skipped by the empty catch, and so
     * are any other throwables.
     */
    public List<HWgraph.MPoint> getTest() {
        List<HWgraph.MPoint> list = new LinkedList<HWgraph.MPoint>();
        HWgraph.MPoint mp;
        float hei;
        float age;
        for (int i = 1; i < mData.size(); i++) {
            try {
                hei = Float.parseFloat(mData.get(i).getWt());
                age = (float) mData.get(i).getAy() * 12 + mData.get(i).getAm() + (float) mData.get(i).getAd() / 30;
                mp = new HWgraph.MPoint(hei, age);
                list.add(mp);
            } catch (Throwable e) {
            }
        }
        return list;
    }


    /**
     * Records in the order given to updateData. Index 0 is the age reference and later entries are
     * plotted.
     */
    private List<HWRecord.ListBean> mData = new ArrayList<>();

    /**
     * isCureed true hides the knowledge link and false shows it. sex 1 becomes graph sex 0 and any
     * other value becomes 1, and graph type 1 is passed every time. The views must be bound,
     * because this method touches them directly.
     */
    public void updateData(List<HWRecord.ListBean> records, int sex, boolean isCureed) {
        if (isCureed) {
            mTvDayknowledgeWeightfm.setVisibility(View.GONE);
            mIvArrowknowledgeWeight.setVisibility(View.GONE);
        } else {
            mTvDayknowledgeWeightfm.setVisibility(View.VISIBLE);
            mIvArrowknowledgeWeight.setVisibility(View.VISIBLE);
        }

        if (mData != null)
            mHwgraphWeightlineFm.setGraphTypeAndSex(1, sex == 1 ? 0 : 1);
        // mData is refilled in place before setXY and getTest read it, so both see the new
        // records.
        mData.clear();
        mData.addAll(records);
        setXY();
        if (mData != null && mData.size() >= 1) {
            mHwgraphWeightlineFm.setAge(mData.get(0).getAy(), mData.get(0).getAm(), mData.get(0).getAd());
        }
        mHwgraphWeightlineFm.setBaByHW(getTest());
        mHwgraphWeightlineFm.refreshView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dayknowledge_weightfm:
            case R.id.iv_arrowknowledge_weight:
                startActivity(new Intent(mContext, DayKnowledgeActivity.class));
                break;
            // The reference age is reset from the first record before skipToday, so the jump to
            // today measures from the current data.
            case R.id.iv_today_wfm:
                if (mHwgraphWeightlineFm != null) {
                    if (mData != null && mData.size() >= 1) {
                        mHwgraphWeightlineFm.setAge(mData.get(0).getAy(), mData.get(0).getAm(), mData.get(0).getAd());
                    }
                    mHwgraphWeightlineFm.skipToday();
                }
                break;
        }
    }

}
