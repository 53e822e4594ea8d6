/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): extractor factory type; nothing is extracted. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
