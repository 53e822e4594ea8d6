/*
 * Scales a RelativeLayout child's margins and size by the screen densities, and runs two delayed
 * view animations: a scale pulse and a slide up from the bottom edge. init must be called first,
 * because it stores the pixel value, screen size and per-axis densities in CommonUtil's static
 * fields. getPx, the scaling methods and the slide animation read those fields. The fixPos bit
 * flags defined in ViewFixposType choose which layout values get scaled.
 */
package com.github.fenvibex;

import android.view.View;
import android.widget.RelativeLayout;

public class Uiutil extends CommonUtil {

    /**
     * Value passed to init, returned unchanged by getPx.
     */
    private static float px;
    private static final float SCALE_PERCENTAGE_150 = 1.3f;
    private static final float SCALE_PERCENTAGE_100 = 100f / 100f;

    public static void init(float curpx, int mWidth, int mHeight,
                            float xDensity, float yDensity) {
        Uiutil.px = curpx;
        CommonUtil.SCREEN_WIDTH = mWidth;
        CommonUtil.SCREEN_HEIGHT = mHeight;
        CommonUtil.X_DENSITY = xDensity;
        CommonUtil.Y_DENSITY = yDensity;
    }

    public static float getPx() {
        return px;
    }

    /**
     * Returns the smaller density, so uniform scaling never exceeds either axis: X 1.5 and Y 1.2
     * give 1.2.
     */
    public static double getMinDensity() {
        double delta;
        if (CommonUtil.X_DENSITY > CommonUtil.Y_DENSITY) {
            delta = CommonUtil.Y_DENSITY;
        } else {
            delta = CommonUtil.X_DENSITY;
        }
        return delta;
    }

    /**
     * 按 X/Y 中较小的密度等比缩放边距和尺寸
     *
     * @param view
     */
    public static void scalParamFix(View view, int fixPos) {
        // The view's layout params must be RelativeLayout.LayoutParams or the cast throws; they
        // are changed in place.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        double delta = getMinDensity();
        // Each fixPos bit picks one value: with delta 1.2 and fixPos 17 (left margin and width), a
        // 20px margin becomes 24 and a 100px width becomes 120; the cast truncates toward zero.
        if ((fixPos & 0x1) == 1) {
            layoutParam.leftMargin = (int) (layoutParam.leftMargin * delta);
        }
        if ((fixPos & 0x4) == 4) {
            layoutParam.rightMargin = (int) (layoutParam.rightMargin * delta);
        }
        if ((fixPos & 0x2) == 2) {
            layoutParam.topMargin = (int) (layoutParam.topMargin * delta);
        }
        if ((fixPos & 0x8) == 8) {
            layoutParam.bottomMargin = (int) (layoutParam.bottomMargin * delta);
        }

        if ((fixPos & 0x10) == 16) {
            layoutParam.width = (int) (layoutParam.width * delta);
        }
        if ((fixPos & 0x20) == 32) {
            layoutParam.height = (int) (layoutParam.height * delta);
        }
    }

    public static void scalParamFixXy(View view, int fixPos) {
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        // Horizontal values use X_DENSITY and vertical ones use Y_DENSITY; compound assignment
        // casts back to int, so 10 * 1.25 stores 12.
        if ((fixPos & 0x1) == 1) {
            layoutParam.leftMargin *= CommonUtil.X_DENSITY;
        }
        if ((fixPos & 0x4) == 4) {
            layoutParam.rightMargin *= CommonUtil.X_DENSITY;
        }
        if ((fixPos & 0x2) == 2) {
            layoutParam.topMargin *= CommonUtil.Y_DENSITY;
        }
        if ((fixPos & 0x8) == 8) {
            layoutParam.bottomMargin *= CommonUtil.Y_DENSITY;
        }

        if ((fixPos & 0x10) == 16) {
            layoutParam.width *= CommonUtil.X_DENSITY;
        }
        if ((fixPos & 0x20) == 32) {
            layoutParam.height *= CommonUtil.Y_DENSITY;
        }
    }

    public static void invokeEffect(final View view, final int interval, final int playIndex,
                                    final int delay, final boolean isfirst) {
        // The start delay grows with playIndex and is doubled after the first round: interval 200,
        // playIndex 3 and delay 100 give 1300ms when isfirst is false and 700ms when it is true.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.animate()
                        .scaleX(SCALE_PERCENTAGE_150)
                        .scaleY(SCALE_PERCENTAGE_150)
                        .setDuration(interval)
                        .start();//动画执行
                // Scales back to 1 once the 1.3x scale-up has had interval ms to run.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.animate()
                                .scaleX(SCALE_PERCENTAGE_100)
                                .scaleY(SCALE_PERCENTAGE_100)
                                .setDuration(interval)
                                .start();//再次执行动画，往回走
                    }
                }, interval);
            }
        }, playIndex * interval * (isfirst ? 1 : 2) + delay);
    }

    public static void invokeEffect(final View view, final int duration, final int topFinal,
                                    final int topTemp, final int index) {
        // Items are staggered by 50ms per index. Each one jumps to the bottom edge and rises to
        // SCREEN_HEIGHT - topTemp, then after duration + index*50 ms settles at SCREEN_HEIGHT -
        // topFinal.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setY(CommonUtil.SCREEN_HEIGHT);
                view.animate()
                        .y(CommonUtil.SCREEN_HEIGHT - topTemp)
                        .setDuration(duration)
                        .start();//动画执行
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.animate()
                                .y(CommonUtil.SCREEN_HEIGHT - topFinal)
                                .setDuration(duration)
                                .start();//再次执行动画，往回走
                    }
                }, duration + index * 50);
            }
        }, index * 50);
    }

}
