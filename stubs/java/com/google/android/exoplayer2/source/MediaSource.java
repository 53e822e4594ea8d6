/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): media source type the player prepares. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
