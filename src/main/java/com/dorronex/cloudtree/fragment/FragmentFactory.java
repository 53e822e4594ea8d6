/*
 * Builds DayKnowledgeFragment instances whose "index" argument is the day offset pos - days.
 */
package com.dorronex.cloudtree.fragment;

import android.os.Bundle;

import com.dorronex.cloudtree.util.LogUtil;

import java.util.Map;

public class FragmentFactory {


    private static Map<Integer, DayKnowledgeFragment> dayKnowledgeMap;

    /**
     * pos 3 with days 7 gives index -4, a day four days before today; pos equal to days gives 0,
     * for which the fragment sends no computed time.
     */
    public static DayKnowledgeFragment getDayKnowledgeFragment(int pos, int days) {
        DayKnowledgeFragment dayKnowledgeFragment = new DayKnowledgeFragment();
        Bundle data = new Bundle();
        LogUtil.e("tag21", "createFm index = " + (pos - days));
        data.putInt("index", pos - days);
        dayKnowledgeFragment.setArguments(data);
        return dayKnowledgeFragment;
    }

}
