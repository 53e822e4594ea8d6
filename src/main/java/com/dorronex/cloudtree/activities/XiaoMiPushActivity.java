/*
 * Opening target for notifications from the vendor system push channel; the SDK calls
 * onMiPushSysNoticeOpened when one is opened, and it only logs the title, content and extra map.
 */
package com.dorronex.cloudtree.activities;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.MiPushSystemNotificationActivity;

import java.util.Map;

public class XiaoMiPushActivity extends MiPushSystemNotificationActivity {
    static final String TAG = "XiaoMiPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onMiPushSysNoticeOpened(String msgTitle, String msgContent, Map<String, String> extMap) {
        Log.d("tag21", "OnMiPushSysNoticeOpened, title: " + msgTitle + ", content: " + msgContent + ", extMap: " + extMap);
    }
}
