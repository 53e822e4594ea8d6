/* Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage, not served): a filter that leaves the image as it is. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
