package com.dorronex.cloudtree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An EditText that reports the back key pressed while its soft keyboard is open (the key the IME
 * would otherwise consume to close itself).
 */
public class BackEditText extends EditText {

    public interface BackListener {
        void back(TextView textView);
    }

    private BackListener mListener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(BackListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null)
            mListener.back(this);
        return super.onKeyPreIme(keyCode, event);
    }
}
