/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): load control type the factory takes. */
package com.google.android.exoplayer2;

public interface LoadControl {
}
