package com.dorronex.cloudtree.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.task.AppStartTask;

/**
 * The launcher. Starts the one-time start-up work and routes by the stored sign-in: no auth to
 * Login; auth with a baby space (the stored hasRecode flag) to Cloudtree; auth without one to
 * Newbaby2, which must then create or join a space.
 */
public class SplashActivity extends Activity {

    private static SplashActivity sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        AppConst.readScreenParams(this);
        if (AppConst.storageList.size() == 0) {
            AppStartTask.readStorageDetail();
        }
        AppStartTask.initData(getApplicationContext());
        // The start's config request (relations, footprint tags, version); Cloudtree goes on
        // from the space list once it has answered.
        Common.config(this, true);

        Intent intent;
        if (TextUtils.isEmpty(Service.auth)) {
            intent = new Intent(this, Login.class);
        } else if (AppConst.hasRecode) {
            intent = new Intent(this, Cloudtree.class);
        } else {
            intent = new Intent(this, Newbaby2.class);
            intent.putExtra(AppConst.CONSTANT_MUST_ADDBABY, true);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    /** The next screen is up: the splash is done. */
    public static void exit() {
        close();
    }

    /** Closes the splash if it is still open. */
    public static void close() {
        if (sInstance != null) {
            if (!sInstance.isFinishing()) {
                sInstance.finish();
            }
            sInstance = null;
        }
    }
}
