package com.dorronex.cloudtree.activities;

import android.support.v7.app.AppCompatActivity;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.activities.baby_show.widget.NetRequestState;

/**
 * Base of the app's screens: keeps AppConst's current activity, notes when the user leaves with
 * the home key, and shows the shared network-wait dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /** Set when the user leaves the screen with the home key; screens reset it on return. */
    protected boolean isPressHomeKey = false;

    private NetRequestState mProgressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        AppConst.setActivity(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isPressHomeKey = true;
    }

    @Override
    protected void onDestroy() {
        dismissProcess();
        super.onDestroy();
    }

    /** Shows the waiting dialog. */
    protected void showProcee() {
        if (mProgressDialog == null) {
            mProgressDialog = new NetRequestState(this);
        }
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissProcess() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
