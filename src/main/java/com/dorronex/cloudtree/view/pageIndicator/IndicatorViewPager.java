package com.dorronex.cloudtree.view.pageIndicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds a tab strip (ScrollIndicatorView) to a ViewPager: the adapter supplies both the tab views
 * and the page fragments, a tab tap turns the pager, and paging moves the tab selection.
 */
public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * Pages are fragments made by getFragmentForPage; a page whose getItemPosition says
     * POSITION_NONE is made anew on notifyDataSetChanged.
     */
    public static abstract class IndicatorFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPage(position);
        }
    }

    private final ScrollIndicatorView mIndicatorView;
    private final ViewPager mViewPager;
    private IndicatorFragmentPagerAdapter mAdapter;
    private OnIndicatorPageChangeListener mListener;
    private int mCurrent;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        mIndicatorView = indicatorView;
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int pre = mCurrent;
                mCurrent = position;
                mIndicatorView.setCurrentItem(position);
                if (mListener != null)
                    mListener.onIndicatorPageChange(pre, position);
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        mCurrent = mViewPager.getCurrentItem();
        mIndicatorView.setTabs(adapter, mViewPager);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
        mIndicatorView.setCurrentItem(item);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mListener = listener;
    }

    /** Rebuilds the pages the adapter marks as changed and the tab views. */
    public void notifyDataSetChanged() {
        if (mAdapter == null)
            return;
        mAdapter.notifyDataSetChanged();
        mIndicatorView.setTabs(mAdapter, mViewPager);
    }
}
