/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): track selector type the factory takes. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
