/*
 * Holds process-wide static state for callers: one Canvas reference and a play position starting
 * at -1.
 */
package com.dorronex.cloudtree.util;

import android.graphics.Canvas;

public class Constants {
    private static Canvas canvas;
    public static int playPosition = -1;

    public static Canvas getCanvas() {
        return canvas;
    }

    public static void setCanvas(Canvas canvas) {
        Constants.canvas = canvas;
    }

}
