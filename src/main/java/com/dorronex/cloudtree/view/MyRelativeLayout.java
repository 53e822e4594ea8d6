/*
 * RelativeLayout that hides the soft keyboard whenever a touch passes through it. It steals the
 * gesture from its children only when that touch actually closed the keyboard.
 */
package com.dorronex.cloudtree.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    private Context mContext;

    public MyRelativeLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("tag22","onInterceptTouchEvent");
        ev.getAction();
        boolean show = false;
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = ((Activity)mContext).getCurrentFocus();
        if (focus != null) {
            show = mInputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        if(show){
            Log.e("tag22","onInterceptTouchEvent "+show);
        }else{
            Log.e("tag22","onInterceptTouchEvent "+show);
        }
        return show;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
