/*
 * Bit flags for Uiutil's scaling calls, combined with OR. horizontal and vertical equal left|right
 * (5) and top|bottom (10); size is 48, margin is 15 and all is 63.
 */
package com.github.fenvibex;

public class ViewFixposType {
    public static final int leftMargin = 1;
    public static final int topMargin = 2;
    public static final int rightMargin = 4;
    public static final int bottomMargin = 8;
    @Deprecated
    public static final int horizontal = 5;
    @Deprecated
    public static final int vertical = 10;
    public static final int left_right = horizontal;
    public static final int top_bottom = vertical;
    public static final int width = 16;
    public static final int height = 32;
    public static final int size = width | height;
    public static final int margin = leftMargin | topMargin | rightMargin
            | bottomMargin;
    public static final int all = margin | size;
}
