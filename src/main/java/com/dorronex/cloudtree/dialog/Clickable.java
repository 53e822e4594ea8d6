package com.dorronex.cloudtree.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that passes the click on to a View.OnClickListener.
 */
public class Clickable extends ClickableSpan {
    private final View.OnClickListener mListener;

    public Clickable(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }
}
