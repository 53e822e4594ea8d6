/*
 * Converts dp to pixels and reads the screen width from the display metrics.
 */
package com.dorronex.cloudtree.util.videoedit;

import android.content.Context;

public class UIUtil {

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5, giving
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
