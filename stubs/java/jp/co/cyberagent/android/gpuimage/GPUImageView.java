/* Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage, not served): a
 * FrameLayout that shows its GPUImage's image in an ImageView; capture() draws the view into a
 * bitmap of its size. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    private final GPUImage mGPUImage;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGPUImage = new GPUImage(imageView);
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public Bitmap capture() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
