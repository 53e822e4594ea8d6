/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): timeline type named by EventListener.onTimelineChanged. */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
