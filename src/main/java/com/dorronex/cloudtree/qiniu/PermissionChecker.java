package com.dorronex.cloudtree.qiniu;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * The permissions recording needs: asks for the ones not granted yet.
 */
public class PermissionChecker {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Activity mActivity;

    public PermissionChecker(Activity activity) {
        mActivity = activity;
    }

    /** True when all are granted; otherwise requests the missing ones and returns false. */
    public boolean checkPermission() {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty())
            return true;
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[missing.size()]), 0);
        return false;
    }
}
