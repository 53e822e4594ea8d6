/* Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage, not served): holds
 * an image, a filter, a rotation and a scale type. Filters hand the bitmap back unfiltered; the
 * rotation is applied with a Matrix. Bound to a GPUImageView, it shows the image there. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

public class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE
    }

    private Bitmap mBitmap;
    private GPUImageFilter mFilter = new GPUImageFilter();
    private Rotation mRotation = Rotation.NORMAL;
    private ScaleType mScaleType;
    private ImageView mTarget;

    public GPUImage(Context context) {
    }

    GPUImage(ImageView target) {
        mTarget = target;
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        requestRender();
    }

    public void deleteImage() {
        mBitmap = null;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        requestRender();
    }

    public void setRotation(Rotation rotation) {
        mRotation = rotation;
        requestRender();
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        if (mTarget != null) {
            mTarget.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void requestRender() {
        if (mTarget != null) {
            mTarget.setImageBitmap(rotated());
        }
    }

    /** A new bitmap: the image turned by the rotation, otherwise unchanged. */
    public Bitmap getBitmapWithFilterApplied() {
        if (mBitmap == null) {
            return null;
        }
        Bitmap result = rotated();
        return result == mBitmap ? mBitmap.copy(Bitmap.Config.ARGB_8888, true) : result;
    }

    private Bitmap rotated() {
        if (mBitmap == null || mRotation == Rotation.NORMAL) {
            return mBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotation.ordinal() * 90);
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
    }
}
