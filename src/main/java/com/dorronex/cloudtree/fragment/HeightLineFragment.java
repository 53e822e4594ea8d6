/*
 * Shows a child's height curve on one page of a view pager and fills text labels from what the
 * graph reports about the selected point. Records are in mData when beloadData runs or arrive
 * later through updateData. The first record only supplies the age passed to the graph's setAge;
 * getTest turns the later records into graph points; setXY picks the x position from the record
 * list. The graph calls back through onBackData or onNoData, which fill the date, height, verdict
 * and standard-range labels. Both setup paths follow the same order: x range, age, points, then
 * refreshView.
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

/**
 * 身高曲线
 */
public class HeightLineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.hwgraph_heightline_fm)//综合曲线
            HWgraph mHwgraphHeightlineFm;
    @BindView(R.id.tv_date_heightfm)
    TextView mTvDateFm;
    @BindView(R.id.iv_arrowknowledge)
    ImageView mIvArrowknowledge;
    @BindView(R.id.tv_dayknowledge_heightfm)
    TextView mTvDayknowledgeHeightfm;
    @BindView(R.id.tv_height_heightfm)
    TextView mTvHeightHeightfm;
    @BindView(R.id.tv_hresult_heightfm)
    TextView mTvHresultHeightfm;
    @BindView(R.id.tv_hstandard_heightfm)
    TextView mTvHstandardHeightfm;
    @BindView(R.id.iv_today_hfm)
    ImageView mIvtoday;
    /**
     * Pager that hosts this fragment, looked up from the activity in beloadData; the graph's touch
     * listener turns its paging off and on.
     */
    private MyViewPager mvp;


    /**
     * Current records. updateData refills this same list in place. Index 0 is used only for age;
     * index 1 onward becomes curve points.
     */
    private List<HWRecord.ListBean> mData = new ArrayList<>();

    @Override
    protected void beloadData() {
        // The id is looked up in the activity's view tree, not in this fragment's layout, so this
        // needs the fragment to be attached.
        mvp = (MyViewPager) getActivity().findViewById(R.id.vp_hw);
        // Paging is turned off while a finger is down on the graph, so a horizontal drag scrolls
        // the curve instead of switching pages. It is turned back on at ACTION_UP or ACTION_CANCEL.
        mHwgraphHeightlineFm.setOnTouchListener(new View.OnTouchListener() {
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
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the graph still gets it and
                // handles the drag itself.
                return false;
            }
        });
        setXY();
        if (mData != null && mData.size() >= 1) {
            mHwgraphHeightlineFm.setAge(mData.get(0).getAy(), mData.get(0).getAm(), mData.get(0).getAd());
        }
        mHwgraphHeightlineFm.setBaByHW(getTest());
        mHwgraphHeightlineFm.setOnHWGraphCallBack(new HWgraph.OnHWGraphCallBack() {
            @Override
            public void onBackData(String time, float height, int position, float ageMin, float ageMax) {
                String te = "";
                // A position of -1 means below, 0 within and 1 above the standard range. Any other
                // value leaves the verdict text empty.
                switch (position) {
                    case -1:
                        te = "偏低了";
                        break;
                    case 0:
                        te = "正常";
                        break;
                    case 1:
                        te = "偏高了";
                        break;
                    default:
                        break;
                }

                mTvDateFm.setText(time);
                // The colour span starts at 3, just after the two characters and the space, and
                // spans the height's own text. For a height of 75.5, "75.5" has four characters,
                // so characters 3 to 7 are coloured: blue when normal, amber otherwise.
                SpannableString spanTextHeight = new SpannableString("身高 " + height + " cm");
                spanTextHeight.setSpan(new ForegroundColorSpan(position == 0 ? Color.parseColor("#07c2ff") : Color.parseColor("#ffc107")),
                        3, (height + "").length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvHeightHeightfm.setText(spanTextHeight);
                mTvHresultHeightfm.setTextColor(position == 0 ? Color.parseColor("#07c2ff") : Color.parseColor("#ffc107"));

                // Both bounds negative is how the graph signals that no standard range exists for
                // this age, so the verdict is cleared as well.
                if (ageMin < 0 && ageMax < 0) {
                    mTvHresultHeightfm.setText("");
                    mTvHstandardHeightfm.setText("标准身高: " + "无数据");
                } else {
                    mTvHresultHeightfm.setText("宝宝身高" + te);
                    mTvHstandardHeightfm.setText("标准身高: " + ageMin + "cm~" + ageMax + "cm");
                }

            }

            @Override
            public void onNoData(String time, float ageMin, float ageMax) {
                mTvDateFm.setText(time);
                // No record exists at the selected time, so the verdict is blanked, while the
                // standard range is still shown when one exists.
                mTvHeightHeightfm.setText("暂无记录");
                mTvHresultHeightfm.setText("");
                if (ageMin < 0 && ageMax < 0)
                    mTvHstandardHeightfm.setText("标准身高: " + "无数据");
                else
                    mTvHstandardHeightfm.setText("标准身高: " + ageMin + "cm~" + ageMax + "cm");

            }
        });

        mHwgraphHeightlineFm.refreshView();
        mTvDayknowledgeHeightfm.setOnClickListener(this);
        mIvArrowknowledge.setOnClickListener(this);
        // The daily-knowledge link starts hidden; only updateData with hideDaily false makes it
        // visible.
        mTvDayknowledgeHeightfm.setVisibility(View.GONE);
        mIvArrowknowledge.setVisibility(View.GONE);

        mIvtoday.setOnClickListener(this);
    }

    //动态设置x轴，y轴
    private void setXY() {
        // With more than six records, record 6's age in months minus 6 is used. For example, 1
        // year and 3 months gives 12 + 3 - 6 = 9. With two to six records, the last record's age
        // in months is used; otherwise 0.
        if (mData.size() > 6) {
            int time1 = mData.get(6).getAy() * 12;
            LogUtil.e("tag21", "6s = " + (time1 + mData.get(6).getAm() - 6));
            mHwgraphHeightlineFm.setMaxMinXY((mData.get(6).getAy() * 12) + (mData.get(6).getAm()) - 6, 15, 150);
        } else if (mData.size() > 1) {
            int time1 = mData.get(mData.size() - 1).getAy() * 12;
            LogUtil.e("tag21", "1s = " + (time1 + mData.get(mData.size() - 1).getAm()));
            mHwgraphHeightlineFm.setMaxMinXY((mData.get(mData.size() - 1).getAy() * 12) + (mData.get(mData.size() - 1).getAm()), 15, 150);
        } else {
            mHwgraphHeightlineFm.setMaxMinXY(0, 15, 150);
        }
    }

    @Override
    protected void doInit() {

    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    protected int getLayoutName() {
        return R.layout.fm_heightline;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    //将记录转换为曲线上的点（从第二条记录起，横坐标为月龄）
    public List<HWgraph.MPoint> getTest() {
        List<HWgraph.MPoint> cmList = new LinkedList<>();
        for (int i = 1; i < mData.size(); i++) {
            try {
                // A record whose height string does not parse throws here and is skipped by the
                // catch below, so the point list can be shorter than the record list.
                float height = Float.parseFloat(mData.get(i).getHt());
                int t1 = (mData.get(i).getAy() * 12) + (mData.get(i).getAm());
                // The x value is the age in months plus days over 30. For example, 1 year, 2
                // months, 15 days gives 14 + 0.5 = 14.5.
                float t2 = ((float) (mData.get(i).getAd() / 30f)) + t1;
                HWgraph.MPoint mp = new HWgraph.MPoint(height, t2);
                cmList.add(mp);
            } catch (Throwable e) {

            }

        }

        return cmList;
    }

    /**
     * 更新数据
     **/
    public void updateData(List<HWRecord.ListBean> list, int gender, boolean hideDaily) {
        if (hideDaily) {
            mTvDayknowledgeHeightfm.setVisibility(View.GONE);
            mIvArrowknowledge.setVisibility(View.GONE);
        } else {
            mTvDayknowledgeHeightfm.setVisibility(View.VISIBLE);
            mIvArrowknowledge.setVisibility(View.VISIBLE);
        }
        if (mData != null)
            mHwgraphHeightlineFm.setGraphTypeAndSex(0, (gender == 1 ? 0 : 1));
        // Clearing and refilling keeps the same list instance that setXY, getTest and onClick read
        // from.
        mData.clear();
        mData.addAll(list);
        // Axes and age must be set from the new records before the new points are handed over and
        // the graph redraws.
        setXY();
        if (mData != null && mData.size() >= 1) {
            mHwgraphHeightlineFm.setAge(mData.get(0).getAy(), mData.get(0).getAm(), mData.get(0).getAd());
        }
        mHwgraphHeightlineFm.setBaByHW(getTest());
        mHwgraphHeightlineFm.refreshView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dayknowledge_heightfm:
            case R.id.iv_arrowknowledge://每日知识
                Intent mDayIntent = new Intent(mContext, DayKnowledgeActivity.class);
                startActivity(mDayIntent);
                break;
            case R.id.iv_today_hfm://定位今天
                if (mHwgraphHeightlineFm != null) {
                    if (mData != null && mData.size() >= 1) {
                        // The age is applied again from record 0 before the jump, so the graph
                        // positions "today" from the current records.
                        mHwgraphHeightlineFm.setAge(mData.get(0).getAy(), mData.get(0).getAm(), mData.get(0).getAd());
                    }
                    mHwgraphHeightlineFm.skipToday();
                }
                break;
            default:
                break;
        }
    }
}
