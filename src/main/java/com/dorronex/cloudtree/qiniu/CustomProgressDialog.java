/*
 * A titleless dialog whose only content is a RoundProgressBar, 80dp square, on a transparent
 * window. show resets the progress to 0 every time, so a reused dialog never opens at the last
 * value.
 */
package com.dorronex.cloudtree.qiniu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import com.dorronex.cloudtree.view.RoundProgressBar;

/**
 * A cancelable dialog showing a round percent progress; setProgress may be called from any thread.
 */
public class CustomProgressDialog extends Dialog {
    private final RoundProgressBar mProgressBar;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressBar = new RoundProgressBar(context);
        // Converts dp to pixels: at density 2.0 the bar is 160 px square.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        setContentView(mProgressBar, new ViewGroup.LayoutParams(size, size));
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The back key cancels the dialog, but a touch outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    @Override
    public void show() {
        mProgressBar.setProgress(0);
        super.show();
    }
}
