/* Stand-in for the AutoLayout library (com.zhy:autolayout), not served: a plain RelativeLayout that
 * remembers which of its own and its children's XML sizes are in px, for AutoUtils.autoSize. */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoUtils.remember(this, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoUtils.remember(this, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams lp = super.generateLayoutParams(attrs);
        AutoUtils.remember(lp, attrs);
        return lp;
    }
}
