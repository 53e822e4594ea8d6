package com.dorronex.cloudtree.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical layout manager of the video lists.
 */
public class VideoLinearLayoutManager extends LinearLayoutManager {

    public VideoLinearLayoutManager(Context context) {
        super(context);
    }
}
