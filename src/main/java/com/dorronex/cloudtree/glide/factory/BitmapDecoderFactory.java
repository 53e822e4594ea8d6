/*
 * Supplies a BitmapRegionDecoder on request, and may throw IOException if the source can't be
 * read.
 */
package com.dorronex.cloudtree.glide.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;

}
