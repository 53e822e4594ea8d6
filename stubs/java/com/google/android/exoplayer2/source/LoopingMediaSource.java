/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): repeats its child source loopCount times. */
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource implements MediaSource {

    private final MediaSource mChild;
    private final int mLoopCount;

    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        mChild = childSource;
        mLoopCount = loopCount;
    }

    public MediaSource getChildSource() {
        return mChild;
    }

    public int getLoopCount() {
        return mLoopCount;
    }
}
