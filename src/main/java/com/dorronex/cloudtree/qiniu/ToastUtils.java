package com.dorronex.cloudtree.qiniu;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {

    /** Shows a short toast on the activity's UI thread, from any thread. */
    public static void s(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
