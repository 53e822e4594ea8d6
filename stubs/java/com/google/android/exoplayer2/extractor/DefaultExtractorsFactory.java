/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): extractor factory; nothing is extracted. */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
