/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): holds the URI to play. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    private final Uri mUri;

    /** eventHandler and eventListener are not used: this source reports nothing itself. */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, Object eventListener) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
