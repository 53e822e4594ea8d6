/*
 * Sizes a sticker by its drawable's intrinsic size, falling back to 200 px on a side for drawables
 * that report none, such as a colour drawable's -1. It draws the drawable stretched over that box,
 * in coordinates that Sticker's matrix then places on the view.
 */
package com.dorronex.cloudtree.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size.
 */
public class DrawableSticker extends Sticker {
    private static final int DEFAULT_SIZE = 200;
    private final Drawable mDrawable;

    public DrawableSticker(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public int getWidth() {
        return mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        return mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : DEFAULT_SIZE;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Bounds are set on every draw, so the drawable always fills exactly the size reported to
        // Sticker.
        mDrawable.setBounds(0, 0, getWidth(), getHeight());
        mDrawable.draw(canvas);
    }
}
