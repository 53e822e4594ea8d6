/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): track group type named by EventListener.onTracksChanged. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
