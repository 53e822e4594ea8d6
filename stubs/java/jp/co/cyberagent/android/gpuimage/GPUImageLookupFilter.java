/* Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage, not served): a lookup filter that holds its intensity and leaves the image as it is. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageFilter {

    private float mIntensity = 1f;

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }
}
