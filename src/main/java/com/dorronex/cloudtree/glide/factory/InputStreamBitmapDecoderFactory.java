/*
 * Creates region decoders from one input stream stored at construction.
 */
package com.dorronex.cloudtree.glide.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamBitmapDecoderFactory implements BitmapDecoderFactory {


    private InputStream inputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        // Each call reads from the same stored stream; false is BitmapRegionDecoder's isShareable
        // flag.
        return BitmapRegionDecoder.newInstance(inputStream, false);
    }
}
