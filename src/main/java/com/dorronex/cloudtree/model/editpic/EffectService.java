/*
 * Singleton built on first use that holds the photo editor's fixed filter list. getInst is
 * synchronized on the class, so concurrent first calls still create only one instance.
 */
package com.dorronex.cloudtree.model.editpic;

import com.dorronex.cloudtree.util.picutil.GPUImageFilterTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters the photo editor offers; the first one leaves the photo as it is.
 */
public class EffectService {
    private static EffectService mInstance;
    private final List<FilterEffect> mFilters = new ArrayList<FilterEffect>();

    private EffectService() {
        // Order matters: screens that pick a filter by position get this normal one at index 0.
        mFilters.add(new FilterEffect("原图", GPUImageFilterTools.TYPE_NORMAL));
        mFilters.add(new FilterEffect("滤镜", GPUImageFilterTools.TYPE_LOOKUP));
    }

    public static synchronized EffectService getInst() {
        if (mInstance == null)
            mInstance = new EffectService();
        return mInstance;
    }

    public List<FilterEffect> getLocalFilters() {
        // Returns the live list, so a change made by one caller is seen by every later caller.
        return mFilters;
    }
}
