/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the player takes no load settings. */
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}
