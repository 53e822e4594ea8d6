/*
 * Shows a pager of knowledgeCounts daily pages beside a horizontal strip of dates, both opened on
 * today's entry counted from the stored birthday. onCreate turns the birthday into `days`, today's
 * 1-based day number. loadData then builds one DailyTime per page, holding a month/day label and
 * an age label. It also links the two widgets so that tapping a date moves the pager and selecting
 * a page scrolls and highlights the date. `days` must be set before loadData, because the date
 * arithmetic and both starting positions depend on it. lastPosition tracks the page the strip was
 * last synced to.
 */
package com.dorronex.cloudtree.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.adapter.DayDateAdapter;
import com.dorronex.cloudtree.fragment.FragmentFactory;
import com.dorronex.cloudtree.model.DailyTime;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DayKnowledgeActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = DayKnowledgeActivity.class.getSimpleName();

    private Context mContext;

    @BindView(R.id.iv_back_daykonwledge)
    ImageView mIvBackDaykonwledge;
    @BindView(R.id.vp_dayknowledge)
    ViewPager mVpDayknowledge;
    @BindView(R.id.rcv_date_daykonwledge)
    RecyclerView mRcvDateDaykonwledge;

    private String birthday;
    /**
     * Number of pager pages and of DailyTime entries built in loadData, so the strip and the pager
     * always have the same length.
     */
    private static final int knowledgeCounts = 1097;
    /**
     * Milliseconds per day, 86,400,000. The int product fits before it is widened to long.
     */
    private static final long dayTime_Mill = 3600 * 24 * 1000;
    private List<DailyTime> mData;
    private DayDateAdapter mDayDateAdapter;
    private LinearLayoutManager horizontalLayoutManager;
    /**
     * Page index the date strip was last synced to. onPageSelected compares against it to skip
     * repeated positions.
     */
    private int lastPosition = 0;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Today's 1-based day number since birth, so index days - 1 is today. It stays -1 until
     * onCreate computes it.
     */
    public int days = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayknowledge);
        ButterKnife.bind(this);
        mContext = this;

        try {
            birthday = Space.getSettingInfo().getBirthday();
            LogUtil.e("tag21", "DayKnowledgeActivity birth = " + birthday);
            long birthTime = Long.parseLong(TimeUtils.dateToStamp2(Space.getSettingInfo().getBirthday()));
            // Whole days elapsed by integer division, plus one so the birth day itself is day 1.
            // For example, a birth stamp 36 hours ago gives 129,600,000 / 86,400,000 = 1, and 1 +
            // 1 = 2.
            days = (int) ((System.currentTimeMillis() - birthTime) / dayTime_Mill + 1);
            LogUtil.e("tag21", "DayKnowledgeActivity days = " + days);

        } catch (ParseException e) {
            finish();
        }

        initEvent();
        initView();
        loadData();
    }

    private void initEvent() {
        mIvBackDaykonwledge.setOnClickListener(this);
    }

    private void initView() {
        horizontalLayoutManager
                = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRcvDateDaykonwledge.setLayoutManager(horizontalLayoutManager);
    }

    private void loadData() {
        mData = new ArrayList<>();

        long curTime = System.currentTimeMillis();

        for (int i = 0; i < knowledgeCounts; i++) {
            // Entry i sits i - (days - 1) days from today, so index days - 1 is today and index 0
            // is the birth day. nextDate is the day after curDate. With days = 10 and i = 9,
            // curDate is today and nextDate is tomorrow.
            String nextDate = TimeUtils.stampToDate_hw("" + (curTime - (days - 2 - i) * dayTime_Mill));
            String curDate = TimeUtils.stampToDate_hw("" + (curTime - (days - 1 - i) * dayTime_Mill));//当前知识显示时间
            //计算月份
            String[] split = curDate.split("-");
            String[] diffDate;
            int day, month, year;

            try {
                // Age is measured from the birthday to nextDate, and the difference is read as
                // year-month-day parts. For example, "1-2-3" gives 1岁2个月3天, "0-3-0" gives only
                // 3个月, and all zeros give 出生.
                diffDate = TimeUtils.diffDate(birthday, nextDate, false).split("-");
                day = Integer.parseInt(diffDate[2]);
                month = Integer.parseInt(diffDate[1]);
                year = Integer.parseInt(diffDate[0]);
                StringBuilder sb = new StringBuilder("");

                if (year == 0 && month == 0 && day == 0) {
                    sb.append("出生");
                } else {
                    if (year > 0) sb.append(year + "岁");
                    if (month > 0) sb.append(month + "个月");
                    if (day > 0) sb.append(day + "天");
                }

                mData.add(new DailyTime(split[1] + "月" + split[2] + "日", sb.toString()));

            } catch (Throwable e) {
                LogUtil.e("tag21", "DayKnowledgeActivity 日期解析出错");
                finish();
                e.printStackTrace();
                return;
            }
        }

        mDayDateAdapter = new DayDateAdapter(mContext, mData);
        // Highlights today's entry in the date strip.
        mDayDateAdapter.setCurIndex(days - 1);
        mDayDateAdapter.setOnDateItemClickListener(new DayDateAdapter.onDateItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.e("tag21", "DayKnowledgeActivity onItemClick pos = " + position);

                // A tapped item is on screen, so its view is laid out. The strip scrolls until the
                // item's left edge sits a third of the way across the screen. For example, x = 900
                // on a 1080-wide screen scrolls by 900 - 360 = 540.
                int viewStartX = (int) horizontalLayoutManager.findViewByPosition(position).getX();
                mRcvDateDaykonwledge.smoothScrollBy(viewStartX - AppConst.SCREEN_WIDTH / 3, 0);
                // Only switches the page when the position exists in the pager.
                if (mVpDayknowledge != null && myPagerAdapter != null && myPagerAdapter.getCount() > position) {
                    mVpDayknowledge.setCurrentItem(position);
                }

            }
        });
        mRcvDateDaykonwledge.setAdapter(mDayDateAdapter);

        // Opens the strip with today's date placed a third of the way across.
        horizontalLayoutManager.scrollToPositionWithOffset(days - 1, AppConst.SCREEN_WIDTH / 3);


        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mVpDayknowledge.setAdapter(myPagerAdapter);
        // The page is set before the listener is added, and lastPosition is set to match, so this
        // initial move does not trigger the sync logic.
        mVpDayknowledge.setCurrentItem(days - 1);
        lastPosition = days - 1;
        mVpDayknowledge.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {

                LogUtil.e("tag21", "DayKnowledgeActivity onPageSelected pos = " + pos);

                if (pos != lastPosition) {
                    // findViewByPosition returns null for items that are not laid out. In that
                    // case the strip jumps straight to the position instead of scrolling smoothly.
                    View viewByPosition = horizontalLayoutManager.findViewByPosition(pos);
                    if (viewByPosition != null) {
                        int viewStartX = (int) viewByPosition.getX();
                        mRcvDateDaykonwledge.smoothScrollBy(viewStartX - AppConst.SCREEN_WIDTH / 3, 0);
                    } else {
                        horizontalLayoutManager.scrollToPositionWithOffset(pos, AppConst.SCREEN_WIDTH / 3);
                    }

                    lastPosition = pos;

                    if (mDayDateAdapter != null) {
                        mDayDateAdapter.setCurIndex(pos);
                        // Rebinds every visible item so the highlight moves to the new index.
                        mDayDateAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_daykonwledge:
                finish();
                break;
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            LogUtil.e("tag21", "DayKnowledgeActivity getItem pos = " + pos);
            // Passes the page index together with today's index, days - 1.
            return FragmentFactory.getDayKnowledgeFragment(pos, days - 1);
        }

        @Override
        public int getCount() {
            return knowledgeCounts;
        }

    }
}
