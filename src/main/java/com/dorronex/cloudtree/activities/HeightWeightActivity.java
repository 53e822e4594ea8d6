/*
 * Shows a baby's height and weight records on three ViewPager pages: a record list, a height chart
 * and a weight chart. loadData fetches an HWRecord on an IO thread and keeps it when its code is
 * 0. On completion it hands the list to all three fragments, with a flag that hides daily detail
 * for older children. EventBus messages about added, updated or deleted records set needRefresh
 * and reload. After such a reload, Space.settingInfo() is called once. Selecting a page, by swipe
 * or tab click, recolours the tabs and slides an indicator line under the selected tab.
 */
package com.dorronex.cloudtree.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.api.ApiFactory;
import com.dorronex.cloudtree.fragment.HeightLineFragment;
import com.dorronex.cloudtree.fragment.RecordHWFragment;
import com.dorronex.cloudtree.fragment.WeightLineFragment;
import com.dorronex.cloudtree.model.HWRecord;
import com.dorronex.cloudtree.model.MessageEvent;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.view.MyViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 宝贝身高体重
 */
public class HeightWeightActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are package-visible so the binding class can assign them in ButterKnife.bind.
     */
    @BindView(R.id.iv_back_hw)
    ImageView ivBackHw;
    @BindView(R.id.tv_record_hw)
    TextView tvRecordHw;
    @BindView(R.id.tv_height_hw)
    TextView tvHeightHw;
    @BindView(R.id.tv_weight_hw)
    TextView tvWeightHw;
    @BindView(R.id.vp_hw)
    MyViewPager vpHw;
    @BindView(R.id.view_scroll_line_hw)
    View viewScrollLineHw;
    private Context mContext;

    private List<Fragment> mFragments;
    private MyPagerAdapter myPagerAdapter;
    private HWRecord mDatas;

    /**
     * Set by the record events and cleared in onCompleted, so space settings reload only after a
     * change, not on the first load.
     */
    private boolean needRefresh = false;//是否需要更新spacesetting
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent){
        // Any other message text is ignored.
        if("updateRecord".equals(messageEvent.getMessage()) || "addRecord".equals(messageEvent.getMessage()) || "delRecord".equals(messageEvent.getMessage())){
            needRefresh = true;
            //更新数据
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heightweight);
        // Binding must come first, because initView and initEvent use the bound views.
        ButterKnife.bind(this);
        mContext = this;
        EventBus.getDefault().register(this);
        // initFms must run before initView, because the pager adapter reads mFragments.
        initFms();
        initView();
        initEvent();
        loadData();
    }

    private void loadData() {
        ApiFactory.getHeightWeightApi().getHWRecord(Service.spaceId,Service.auth,AppConst.CURRENT_VERSION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HWRecord>() {
                    @Override
                    public void onCompleted() {
                       // mDatas stays null until a response with code 0 arrives. A failed response
                       // keeps the earlier data, so the fragments get the last good list again.
                       if(mDatas!=null){
                           // The casts below depend on the order set in initFms: record at 0,
                           // height at 1, weight at 2.
                           boolean hideDaily = false;
                           // An empty list gives "", which has no "岁", so hideDaily stays false.
                           String tp = mDatas.getList().isEmpty() ? "" : mDatas.getList().get(0).getTp();// 最前一项的年龄
                           if (tp.contains("岁")) {// 小于3岁月份代表展现日
                               String[] tps = tp.split("岁");
                               // Text before "岁" must parse as an integer. Traces: "4岁" splits to
                               // ["4"], 4 > 3, so daily detail is hidden. "3岁" splits to ["3"]
                               // (length 1), so it is not hidden. A "3岁" value with more text
                               // after it splits into two parts, and equals 3, so it is hidden.
                               if (Integer.parseInt(tps[0]) > 3 || (tps.length > 1 && Integer.parseInt(tps[0]) == 3)) {
                                   hideDaily = true;
                               }
                           }
                           ((RecordHWFragment) mFragments.get(0)).updateData(mDatas.getList());
                           ((HeightLineFragment) mFragments.get(1)).updateData(mDatas.getList(), mDatas.getGender(), hideDaily);
                           ((WeightLineFragment) mFragments.get(2)).updateData(mDatas.getList(), mDatas.getGender(), hideDaily);
                       }
                        // 未修改空间设置不更新
                        if (needRefresh) {
                            // The flag is cleared before the call. In RxJava 1, onError ends the
                            // stream without onCompleted, so a failed reload leaves the flag set
                            // for the next load.
                            needRefresh = false;
                            Space.settingInfo();// 添加或者更新身高体重需更新空间设置信息
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures are only logged; the screen keeps its current
                        // data.
                        LogUtil.e("tag21","onError e = " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HWRecord hwRecord) {
                        // An rc of 0 means success. Any other code shows the "添加失败" toast, even on
                        // a plain load, and leaves mDatas unchanged.
                        if(hwRecord.getRc()==0){
                           mDatas=hwRecord;
                        }else{
                            ToastUtil.showToast("添加失败");
                        }
                    }
                });
    }

    private void initView() {
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // A limit of 3 covers every other page, so none of the three fragments is destroyed while
        // swiping.
        vpHw.setOffscreenPageLimit(3);

        vpHw.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        scrollToPage0();
                        break;
                    case 1:
                        scrollToPage1();
                        break;
                    case 2:
                        scrollToPage2();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpHw.setAdapter(myPagerAdapter);
        // Positions and widths are 0 before layout, so the first indicator placement waits for the
        // first global layout.
        viewScrollLineHw.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Target x = tab x + SCREEN_WIDTH / 6 - line width / 2, using integer division.
                // For example, on a 1080-pixel screen with the tab at x 0 and a 60-pixel line,
                // that is 0 + 180 - 30 = 150. This centres the line if each tab spans a third of
                // the screen.
                ObjectAnimator.ofFloat(viewScrollLineHw, "translationX", viewScrollLineHw.getX(), tvRecordHw.getX() + AppConst.SCREEN_WIDTH / 6 - viewScrollLineHw.getWidth() / 2).start();
                // removeOnGlobalLayoutListener exists only from API 16. On older devices the
                // listener stays and re-runs on every layout.
                if (Build.VERSION.SDK_INT >= 16) {
                    viewScrollLineHw.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * List order fixes each fragment's page index; the adapter, tab clicks and onCompleted all
     * rely on it.
     */
    private void initFms() {
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new RecordHWFragment());
        mFragments.add(new HeightLineFragment());
        mFragments.add(new WeightLineFragment());
    }


    private void initEvent() {
        ivBackHw.setOnClickListener(this);
        tvRecordHw.setOnClickListener(this);
        tvHeightHw.setOnClickListener(this);
        tvWeightHw.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Tab clicks only change the page; onPageSelected then updates colours and the indicator.
        switch (view.getId()) {
            case R.id.iv_back_hw:
                finish();
                break;
            case R.id.tv_height_hw:
                vpHw.setCurrentItem(1);
                break;
            case R.id.tv_record_hw:
                vpHw.setCurrentItem(0);
                break;
            case R.id.tv_weight_hw:
                vpHw.setCurrentItem(2);
                break;
        }
    }

    /**
     * Serves the fragments prebuilt in initFms instead of creating new ones, and returns null for
     * an index past the list.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The same instances are kept in mFragments, which lets loadData push data to them
            // directly.
            return mFragments != null && mFragments.size() > i ? mFragments.get(i) : null;
        }

        @Override
        public int getCount() {
            return mFragments != null ? mFragments.size() : 0;
        }
    }

    /**
     * Scrolls the indicator under the record tab, sets that tab to the highlight colour and sets
     * the other two to grey.
     */
    private void scrollToPage0(){
        ObjectAnimator.ofFloat(viewScrollLineHw, "translationX", viewScrollLineHw.getX(), tvRecordHw.getX() + AppConst.SCREEN_WIDTH / 6 - viewScrollLineHw.getWidth() / 2).start();
        tvRecordHw.setTextColor(0xFFFF9800);
        tvHeightHw.setTextColor(0xFFAAAAAA);
        tvWeightHw.setTextColor(0xFFAAAAAA);
    }

    private void scrollToPage1(){
        ObjectAnimator.ofFloat(viewScrollLineHw, "translationX", viewScrollLineHw.getX(), tvHeightHw.getX() + AppConst.SCREEN_WIDTH / 6 - viewScrollLineHw.getWidth() / 2).start();
        tvRecordHw.setTextColor(0xFFAAAAAA);
        tvHeightHw.setTextColor(0xFFFF9800);
        tvWeightHw.setTextColor(0xFFAAAAAA);
    }

    private void scrollToPage2(){
        ObjectAnimator.ofFloat(viewScrollLineHw, "translationX", viewScrollLineHw.getX(), tvWeightHw.getX() + AppConst.SCREEN_WIDTH / 6 - viewScrollLineHw.getWidth() / 2).start();
        tvRecordHw.setTextColor(0xFFAAAAAA);
        tvHeightHw.setTextColor(0xFFAAAAAA);
        tvWeightHw.setTextColor(0xFFFF9800);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the register call in onCreate, so events stop reaching the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
