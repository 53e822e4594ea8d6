/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): parses "#rrggbb" / "#aarrggbb" / colour names through android.graphics.Color. */
package com.google.android.exoplayer2.util;

import android.graphics.Color;

public final class ColorParser {

    private ColorParser() {
    }

    public static int parseCssColor(String colorExpression) {
        return Color.parseColor(colorExpression.trim());
    }
}
