/* Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage, not served): image rotations, a quarter turn clockwise per step. */
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
