package com.dorronex.cloudtree.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Something placed over the picture in a StickerView: its own content of getWidth x getHeight,
 * moved, scaled, turned and flipped on the view by its matrix.
 */
public abstract class Sticker {
    private final Matrix mMatrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in its own coordinates; the matrix is already applied. */
    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(mMatrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The corners on the view: left-top, right-top, left-bottom, right-bottom as x, y pairs. */
    public float[] getMappedCorners() {
        float[] pts = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        mMatrix.mapPoints(pts);
        return pts;
    }

    public float[] getMappedCenter() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        mMatrix.mapPoints(pts);
        return pts;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse))
            return false;
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return new RectF(0, 0, getWidth(), getHeight()).contains(pt[0], pt[1]);
    }
}
