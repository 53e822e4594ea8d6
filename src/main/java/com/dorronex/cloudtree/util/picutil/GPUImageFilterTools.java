package com.dorronex.cloudtree.util.picutil;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class GPUImageFilterTools {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LOOKUP = 1;

    /** The plain filter for TYPE_NORMAL, a lookup filter (its strength set by the editor) otherwise. */
    public static GPUImageFilter createFilterForType(Context context, int type) {
        return type == TYPE_NORMAL ? new GPUImageFilter() : new GPUImageLookupFilter();
    }
}
