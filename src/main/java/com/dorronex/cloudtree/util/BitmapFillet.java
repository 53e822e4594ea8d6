package com.dorronex.cloudtree.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds the corners of a bitmap.
 */
public class BitmapFillet {

    private static final int TOP = 1;
    private static final int BOTTOM = 2;

    /**
     * Returns a copy of bitmap with rounded corners of the given radius; corners is TOP, BOTTOM or
     * TOP | BOTTOM (3, all four corners).
     */
    public static Bitmap fillet(Bitmap bitmap, int radius, int corners) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // square off the corners that stay sharp
        if ((corners & TOP) == 0) {
            canvas.drawRect(0, 0, w, h / 2f, paint);
        }
        if ((corners & BOTTOM) == 0) {
            canvas.drawRect(0, h / 2f, w, h, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, w, h);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return out;
    }
}
