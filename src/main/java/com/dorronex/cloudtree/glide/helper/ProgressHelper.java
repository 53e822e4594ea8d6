/*
 * Wraps an OkHttp RequestBody so that writing it passes through a counting sink. Each chunk
 * reaches the ProgressListener as the running byte count, the declared length, and whether the two
 * are equal. The content type and length come unchanged from the wrapped body.
 */
package com.dorronex.cloudtree.glide.helper;

import com.dorronex.cloudtree.glide.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps request bodies so the bytes they write are reported to a ProgressListener.
 */
public class ProgressHelper {

    public static RequestBody addProgressRequestListener(final RequestBody body, final ProgressListener listener) {
        // A null body gives back null, so callers can wrap an optional body without checking it
        // first.
        if (body == null)
            return null;
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Read once per write; if the body reports -1 for an unknown length, done never
                // becomes true.
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long mWritten;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        mWritten += byteCount;
                        // Runs on the writing thread. For example, a total of 1000 written as 600
                        // and 400 gives (600, 1000, false), then (1000, 1000, true).
                        listener.onProgress(mWritten, total, mWritten == total);
                    }
                });
                body.writeTo(counting);
                // The Okio buffer holds written bytes until flushed; without this the last chunk
                // and its done report may never reach the sink.
                counting.flush();
            }
        };
    }
}
