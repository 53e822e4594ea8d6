/*
 * Builds region decoders from one stream supplied at construction.
 */
package com.github.solrinix.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 创建 BitmapRegionDecoder 的工厂
 */
public class InputStreamBitmapDecoderFactory implements BitmapDecoderFactory {
    private InputStream inputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        // Each call passes the same stream, which is never reopened or reset here; false is the
        // isShareable flag.
        return BitmapRegionDecoder.newInstance(inputStream, false);
    }
}
