/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): data source types; the player reads no media data. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
