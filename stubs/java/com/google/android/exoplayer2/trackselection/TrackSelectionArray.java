/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): track selection type named by EventListener.onTracksChanged. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
