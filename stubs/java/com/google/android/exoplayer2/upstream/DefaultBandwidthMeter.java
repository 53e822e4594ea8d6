/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): bandwidth meter; nothing is measured. */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
