/*
 * Declares what a view showing a possibly large image must offer: five ways to set the image,
 * including from a BitmapDecoderFactory with an optional fallback drawable, a settable scale, the
 * image's pixel size, a loaded flag, and a BlockImageLoader listener.
 */
package com.dorronex.cloudtree.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.dorronex.cloudtree.glide.factory.BitmapDecoderFactory;

interface ILargeImageView {


    void setImage(@DrawableRes int resId);

    void setImage(BitmapDecoderFactory decoderFactory);

    void setImage(BitmapDecoderFactory decoderFactory, Drawable defaultDrawable);

    void setImage(Bitmap bitmap);

    void setImage(Drawable drawable);

    void setImageDrawable(Drawable drawable);

    float getScale();

    void setScale(float scale);

    int getImageWidth();

    int getImageHeight();

    boolean hasLoad();


    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener listener);

    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();

}
