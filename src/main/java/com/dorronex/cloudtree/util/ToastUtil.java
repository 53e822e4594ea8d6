package com.dorronex.cloudtree.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorronex.cloudtree.BaseApplication;

/**
 * Short toasts on the application context; one toast at a time, the newest text replacing the
 * last. Safe to call from any thread.
 */
public class ToastUtil {

    private static Toast mToast;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    private static void show(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
