/* Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android, not served): the push
 * receiver base. onReceive reads the delivered push from the intent extras and calls the matching
 * callback; any action may be used. Extras: "type" = "notification" | "notificationInApp" |
 * "notificationOpened" | "notificationClickedWithNoAction" | "notificationRemoved" | "message";
 * "title", "summary", "extraMap" (a JSON object text), "messageId", "content", "openType" (int),
 * "openActivity", "openUrl". */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        if ("notification".equals(type)) {
            onNotification(context, title, summary, toMap(extraMap));
        } else if ("notificationInApp".equals(type)) {
            onNotificationReceivedInApp(context, title, summary, toMap(extraMap), intent.getIntExtra("openType", 0),
                    intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
        } else if ("notificationOpened".equals(type)) {
            onNotificationOpened(context, title, summary, extraMap == null ? "" : extraMap);
        } else if ("notificationClickedWithNoAction".equals(type)) {
            onNotificationClickedWithNoAction(context, title, summary, extraMap == null ? "" : extraMap);
        } else if ("notificationRemoved".equals(type)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        } else if ("message".equals(type)) {
            onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title,
                    intent.getStringExtra("content")));
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    /** The entries of a JSON object text as strings; empty for none or bad text. */
    static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null || json.length() == 0) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }
}
