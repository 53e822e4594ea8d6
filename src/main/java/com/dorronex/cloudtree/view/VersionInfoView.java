/*
 * Shows an update prompt driven by the shared AppConst.mVersionData: its force value picks between
 * an optional dialog and a forced one, and both dialogs open the update URL with a VIEW intent.
 * showVersionPrompt is the entry point and does nothing when no version data has been loaded. The
 * context passed to the constructor must be an Activity, because update casts it before starting
 * the intent.
 */
package com.dorronex.cloudtree.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;

/**
 * 版本更新弹框提示
 *
 */

public class VersionInfoView {
    Context context;

    public VersionInfoView(Context context) {
        this.context = context;
    }

    public void showVersionPrompt(boolean isAppStart) {
        if (AppConst.mVersionData != null) {
            // Force 0 prompts only when called at app start, force 1 prompts on every call, and
            // force 2 shows the forced dialog; any other value shows nothing.
            if (AppConst.mVersionData.getForce() == 0) {
                if (isAppStart) {//仅在启动时提示可选更新
                    statisticsDialog();
                }
            } else if (AppConst.mVersionData.getForce() == 1) {//可选更新
                statisticsDialog();
            } else if (AppConst.mVersionData.getForce() == 2) {//强制更新
                exitDialog();
            }
        }
    }

    /** 不是强制的更新的dialog */
    private void statisticsDialog() {
        if (AppConst.mVersionData != null) {
            DialogFactory.showVersionUpdateDialog(context,
                        new DialogAdapter() {
                            @Override
                            public void onRightClick() {
                                // The URL is read at click time, so it comes from whatever version
                                // data is current when the button is pressed.
                                update(AppConst.mVersionData.getUrl());
                            }
                        }.putParameter("leftCommandRid",
                                R.string.goahead)
                                .putParameter("hideOneButton", false)
                                .putParameter("rightCommandRid",
                                        R.string.update_now)
                                .putParameter("prompt",AppConst.mVersionData.getmDesc()));

        }

    }

    /** 强制更新的 dialog */
    private void exitDialog() {
        DialogFactory.showVersionUpdateDialog(context,
                new DialogAdapter() {
                    @Override
                    public void onLeftClick() {
                        update(AppConst.mVersionData.getUrl());
                        // Both the update button and the close button open the URL and then post
                        // message 16 to the UI handler, so closing this dialog still starts the
                        // update.
                        AppConst.getUIHandler().sendEmptyMessage(16);
                    }

                    @Override
                    public void onCloseClick() {
                        update(AppConst.mVersionData.getUrl());
                        AppConst.getUIHandler().sendEmptyMessage(16);
                    }

                }.putParameter("closeEnabled", true)
                        .putParameter("hideOneButton", true)
                        .putParameter("leftCommandRid",
                                R.string.update_now)
                        .putParameter("prompt", AppConst.mVersionData.getmDesc()));
    }

    private void update(String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Uri.parse does not validate its input, so a malformed URL reaches startActivity
        // unchanged.
        Uri content_uri = Uri.parse(url);// add url on browser
        intent.setData(content_uri);
        ((Activity)context).startActivity(intent);
    }
}
