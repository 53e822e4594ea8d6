/*
 * Keeps the image file's absolute path, taken once at construction, and opens a new
 * BitmapRegionDecoder on that path each time made() is called.
 */
package com.dorronex.cloudtree.glide.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

/**
 * Builds the region decoder from an image file.
 */
public class FileBitmapDecoderFactory implements BitmapDecoderFactory {
    private final String mPath;

    public FileBitmapDecoderFactory(File file) {
        mPath = file.getAbsolutePath();
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        // An unreadable or unsupported image surfaces here as IOException, not when the factory is
        // built.
        return BitmapRegionDecoder.newInstance(mPath, false);
    }
}
