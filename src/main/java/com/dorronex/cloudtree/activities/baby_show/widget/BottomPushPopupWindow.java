package com.dorronex.cloudtree.activities.baby_show.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popups that slide up from the bottom of the screen. The subclass builds its content
 * in generateCustomView, which runs in the constructor with the object passed there. While shown,
 * the activity behind is dimmed.
 */
public abstract class BottomPushPopupWindow<T> extends PopupWindow {
    protected Context parentContext;
    private Activity mShownOn;

    public BottomPushPopupWindow(Context context, T t) {
        super(context);
        parentContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(generateCustomView(t));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dim(1f);
                mShownOn = null;
            }
        });
    }

    protected abstract View generateCustomView(T t);

    public void show(Activity activity) {
        mShownOn = activity;
        dim(0.6f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void dim(float alpha) {
        if (mShownOn == null)
            return;
        WindowManager.LayoutParams lp = mShownOn.getWindow().getAttributes();
        lp.alpha = alpha;
        mShownOn.getWindow().setAttributes(lp);
    }
}
