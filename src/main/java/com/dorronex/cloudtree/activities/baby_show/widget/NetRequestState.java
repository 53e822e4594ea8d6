/*
 * Loading dialog with the dialog_net_request style and the net_request_state_layout layout.
 * Touching outside does not close it, but the back key still dismisses it through the default
 * onBackPressed.
 */
package com.dorronex.cloudtree.activities.baby_show.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.dorronex.cloudtree.R;

public class NetRequestState extends Dialog {

    public NetRequestState(@NonNull Context context) {
        super(context, R.style.dialog_net_request);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.net_request_state_layout);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
