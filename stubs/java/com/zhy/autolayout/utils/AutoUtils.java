/* Stand-in for the AutoLayout library (com.zhy:autolayout), not served: autoSize scales the sizes
 * that a layout gave in px (design units of a 750 px wide screen) to the real screen width. */
package com.zhy.autolayout.utils;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {
    private static final float DESIGN_WIDTH = 750f;
    // Bit i is set when attribute NAMES[i] was written in px.
    private static final List<String> NAMES = Arrays.asList("layout_width", "layout_height",
            "layout_margin", "layout_marginLeft", "layout_marginTop", "layout_marginRight",
            "layout_marginBottom", "padding", "paddingLeft", "paddingTop", "paddingRight",
            "paddingBottom");
    // Keyed by an Auto* view (its own attributes) or by the LayoutParams an Auto* parent made.
    private static final Map<Object, Integer> PX = new WeakHashMap<>();
    private static final Map<View, Boolean> DONE = new WeakHashMap<>();

    /** Records which size attributes in attrs are in px; called by the Auto* layouts. */
    public static void remember(Object key, AttributeSet attrs) {
        if (attrs == null) return;
        int mask = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int bit = NAMES.indexOf(attrs.getAttributeName(i));
            String value = attrs.getAttributeValue(i);
            if (bit >= 0 && value != null && value.endsWith("px")) mask |= 1 << bit;
        }
        PX.put(key, mask);
    }

    /** Scales the view's px sizes, margins and padding once; views without px sizes are left. */
    public static void autoSize(View view) {
        if (view == null || DONE.containsKey(view)) return;
        DONE.put(view, Boolean.TRUE);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        Integer m = PX.get(view);
        if (m == null && lp != null) m = PX.get(lp);
        if (m == null || m == 0) return;
        float s = view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
        if (lp != null) {
            lp.width = scale(lp.width, m, 0, 0, s);
            lp.height = scale(lp.height, m, 1, 1, s);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                mp.leftMargin = scale(mp.leftMargin, m, 2, 3, s);
                mp.topMargin = scale(mp.topMargin, m, 2, 4, s);
                mp.rightMargin = scale(mp.rightMargin, m, 2, 5, s);
                mp.bottomMargin = scale(mp.bottomMargin, m, 2, 6, s);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(scale(view.getPaddingLeft(), m, 7, 8, s), scale(view.getPaddingTop(), m, 7, 9, s),
                scale(view.getPaddingRight(), m, 7, 10, s), scale(view.getPaddingBottom(), m, 7, 11, s));
    }

    private static int scale(int value, int mask, int allBit, int bit, float s) {
        if (value <= 0 || (mask & (1 << allBit | 1 << bit)) == 0) return value;
        return Math.max(1, Math.round(value * s));
    }
}
