package com.dorronex.cloudtree.activities.baby_show.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorronex.cloudtree.activities.baby_show.BaseFragment;

import java.util.List;

/**
 * The pages of the baby show: one per fragment of the list, in its order.
 */
public class BabyShowViewPageAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> mFragments;

    public BabyShowViewPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
