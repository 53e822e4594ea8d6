/*
 * Contract for an image view that takes its image as a bitmap, resource, drawable or
 * region-decoder factory. It exposes the image size, scale, load state and a BlockImageLoader load
 * listener.
 */
package com.github.solrinix;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.github.solrinix.factory.BitmapDecoderFactory;

interface ILargeImageView {
    void setImage(Bitmap bitmap);

    void setImage(@DrawableRes int resId);

    void setImage(BitmapDecoderFactory factory);

    void setImage(BitmapDecoderFactory factory, Drawable defaultDrawable);

    void setImage(Drawable drawable);

    void setImageDrawable(Drawable drawable);

    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();

    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener listener);

    int getImageWidth();

    int getImageHeight();

    float getScale();

    void setScale(float scale);

    boolean hasLoad();
}
