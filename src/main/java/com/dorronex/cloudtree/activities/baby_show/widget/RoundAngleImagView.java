/*
 * ImageView that paints its drawable inside a rounded rectangle instead of using the normal
 * ImageView drawing. On each onDraw it turns the drawable into a bitmap, wraps that in a clamped
 * BitmapShader scaled to cover the view, and fills a rounded rect with that shader. The corner
 * radius is 4dp converted to pixels.
 */
package com.dorronex.cloudtree.activities.baby_show.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorronex.cloudtree.util.Utils;

public class RoundAngleImagView extends ImageView {
    private Paint mPaint;
    /**
     * The constructor overwrites the 6, so the radius used is 4dp in pixels.
     */
    private int mBorderRadius = 6;//圆角
    private Matrix mMatrix;
    private BitmapShader mBitmapShader;

    public RoundAngleImagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderRadius = Utils.dip2px(context, 4);
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//消除锯齿
    }

    public RoundAngleImagView(Context context) {
        this(context, null);
        mBorderRadius = Utils.dip2px(context, 4);
    }

    public RoundAngleImagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mBorderRadius = Utils.dip2px(context, 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        Bitmap bitmap=drawableToBitamp(getDrawable());
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        // Uses the larger of the two ratios, so the bitmap covers both dimensions, anchored at the
        // top-left corner. For example, a 200x100 bitmap in a 100x100 view gives max(0.5, 1.0) =
        // 1.0, so the height fits and the right 100 px are cut off.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }

        mMatrix.setScale(scale, scale);
        mBitmapShader.setLocalMatrix(mMatrix);
        mPaint.setShader(mBitmapShader);

        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), mBorderRadius, mBorderRadius, mPaint);
    }
    private Bitmap drawableToBitamp(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is used directly. Any other drawable is rendered into a
        // new ARGB_8888 bitmap on every draw.
        if (drawable instanceof  BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        }else {
            // A drawable with no intrinsic size, such as a ColorDrawable, takes the view's current
            // size instead.
            int w = drawable.getIntrinsicWidth()<=0?getWidth():drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight()<=0?getHeight():drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(w, h
                    ,Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0,0,w,h);
            drawable.draw(canvas);
        }
        return  bitmap;
    }
}
