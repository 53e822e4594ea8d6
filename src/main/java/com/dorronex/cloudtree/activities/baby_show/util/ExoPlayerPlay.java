/*
 * Stores the Context and SimpleExoPlayerView passed to the constructor, which then calls
 * initExoplayer.
 */
package com.dorronex.cloudtree.activities.baby_show.util;

import android.content.Context;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class ExoPlayerPlay {
    private Context mContext;

    private SimpleExoPlayerView simpleExoPlayerView;

    public ExoPlayerPlay(Context mContext, SimpleExoPlayerView simpleExoPlayerView) {
        this.mContext = mContext;
        this.simpleExoPlayerView = simpleExoPlayerView;
        initExoplayer();
    }

    private void initExoplayer() {
    }
}
