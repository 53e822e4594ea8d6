/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): track selection types; no tracks are selected. */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
