/*
 * Supplies a BitmapRegionDecoder on demand; creation may fail with IOException.
 */
package com.github.solrinix.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * 创建 BitmapRegionDecoder 的工厂
 */
public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;
}
