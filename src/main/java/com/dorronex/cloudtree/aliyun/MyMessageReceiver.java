/*
 * Handles callbacks from the Alibaba push SDK, where only a notification click does real routing
 * and the other callbacks log or do nothing. On a click it clears the static routing fields and
 * parses the extra string as JSON with "type" and "value" keys. It maps the type to a numeric
 * route code and an optional id, records click statistics, and starts the activity for action
 * "cloudtree". When a task rooted in this package is running, the intent carries the specific id.
 * Otherwise it carries only the route code under "startId".
 */
package com.dorronex.cloudtree.aliyun;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义推送接收器
 */
public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    private static final String TAG = "MyMessageReceiver";

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Only logs the "type" and "value" entries of the extra map; arriving notifications change
        // no routing state.
        LogUtil.e("tag21","type = " + extraMap.get("type"));
        LogUtil.e("tag21","value = " + extraMap.get("value"));
    }

    /**
     * This override and the other empty callbacks below leave the static routing fields untouched.
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {

    }


    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {

    }


    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {

    }

    /**
     * Routing state is static, so it survives across clicks in the same process. Each click resets
     * it first, so a click that sets no id leaves it at -1.
     */
    public static int type_id = 0;
    /**
     * Each id stays at -1 unless the click's type matched its branch and the value was non-empty.
     */
    private static long messageId = -1;
    private static long spaceId = -1;
    private static long feedId = -1;
    private static long showId = -1;
    private static long tagId = -1;
    private static String webUrl = "";

    /**
     * Route codes come in pairs per type: the NONE code when the payload names the type with an
     * empty value, the VALUE code when a value came. When no type matched, type_id keeps the 0 set
     * at the start of each click. These fields are not final, so any code can reassign them.
     */
    public static int MESSAGE_NONE = 1;
    public static int MESSAGE_VALUE = 2;
    public static int SPACE_NONE = 3;
    public static int SPACE_VALUE = 4;
    public static int FEED_NONE = 5;
    public static int FEED_VALUE = 6;
    public static int WEB_NONE = 7;
    public static int WEB_VALUE = 8;
    public static int SIGNIN_NONE = 9;
    public static int SIGNIN_VALUE = 10;
    public static int VIDEO_DETAIL_VALUE = 11;
    public static int VIDEOACTIVITY_DETAIL_VALUE = 12;

    /**
     * 通知被点击的回调方法
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtil.e("tag21","extraMap = " + extraMap);
        type_id = 0;
        messageId = -1;
        spaceId = -1;
        feedId = -1;
        showId = -1;
        tagId = -1;
        webUrl = "";

        // The comma split only gates parsing; a payload with no comma is still parsed.
        String[] ext = extraMap.split(",");
        if (ext != null && ext.length > 0) {
            String type_name = null;
            String type_value = null;
            // If parsing fails, type_name stays null and no branch matches, so type_id stays
            // 0. optString gives "" for a missing key, which the empty checks below rely
            // on.
            try {
                // Example: the payload {"type":"space","value":"42"} gives type_name "space" and
                // type_value "42", and the space branch below turns that into type_id 4 and
                // spaceId 42.
                JSONObject jsonObject = new JSONObject(extraMap);
                type_name = jsonObject.optString("type");
                type_value = jsonObject.optString("value");
                LogUtil.e("tag21","type_name = " + type_name);
                LogUtil.e("tag21","type_value = " + type_value);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e("tag21","cache = ");
            }
            // Only the message type also records show statistics, and it does so whether or not a
            // value came.
            if ("message".equals(type_name)) {
                type_id = MESSAGE_NONE;
                if (!"".equals(type_value)) {
                    type_id = MESSAGE_VALUE;
                    // The value must be a decimal long. parseLong throws NumberFormatException
                    // otherwise, and nothing here catches it. The space, feed, babyshow and
                    // showAct branches have the same rule.
                    messageId = Long.parseLong(type_value);
                }

                SharePreferencesUtil.saveAlipushShowTj(context);

            } else if ("space".equals(type_name)) {
                type_id = SPACE_NONE;
                if (!"".equals(type_value)) {
                    type_id = SPACE_VALUE;
                    spaceId = Long.parseLong(type_value);
                }
            } else if ("feed".equals(type_name)) {
                type_id = FEED_NONE;
                if (!"".equals(type_value)) {
                    type_id = FEED_VALUE;
                    feedId = Long.parseLong(type_value);
                }
            } else if ("webview".equals(type_name)) {
                // A webview value is kept as a string and never parsed as a number.
                type_id = WEB_NONE;
                LogUtil.e("tag21","WEB_NONE");
                if (!"".equals(type_value)) {
                    type_id = WEB_VALUE;
                    webUrl = type_value;
                    LogUtil.e("tag21","WEB_VALUE = " + webUrl);
                }
            } else if ("sign".equals(type_name)) {
                // A sign click ignores any value and always uses SIGNIN_NONE.
                type_id = SIGNIN_NONE;

            } else if ("babyshow".equals(type_name)) { //通知进入宝宝秀
                // This code is set whether or not a value came; with none, showId stays -1.
                // The same holds for tagId below.
                type_id = VIDEO_DETAIL_VALUE;
                if (!"".equals(type_value)) {
                    showId = Long.parseLong(type_value);
                }
            } else if("showAct".equals(type_name)) { //通知进入宝贝秀活动
                type_id = VIDEOACTIVITY_DETAIL_VALUE;
                if(!"".equals(type_value)) {
                    tagId = Long.parseLong(type_value);
                }
            }
        }

        //点击统计
        SharePreferencesUtil.saveAlipushClickTj(context);

        // 本应用有运行中的任务即视为应用在运行
        boolean isAppRunning = false;
        // A returned task whose base activity belongs to this package counts as running.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 tasks, and the loop stops at the first one whose base activity
        // is in this package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity != null && context.getPackageName().equals(info.baseActivity.getPackageName())) {
                isAppRunning = true;
                break;
            }
        }

        // Only in this branch are the parsed ids put into the intent. Each route code adds exactly
        // one extra: for example, code 4 with spaceId 42 sends "spaceId"=42.
        if (isAppRunning) {
            Intent mIntent = null;
            LogUtil.d("tag21","MyMessageReceiver type_Id = " +type_id);
            if (type_id == MESSAGE_VALUE) {
                mIntent = new Intent("cloudtree");
                Bundle bundle = new Bundle();
                bundle.putLong("messageId", messageId);
                mIntent.putExtras(bundle);
            } else if (type_id == MESSAGE_NONE) {
                mIntent = new Intent("cloudtree");
                Bundle bundle = new Bundle();
                // With no message id, the route code itself goes under "startId", so 1 is stored
                // as the long 1.
                bundle.putLong("startId", type_id);
                mIntent.putExtras(bundle);

            } else if (type_id == SPACE_VALUE) {
                mIntent = new Intent("cloudtree");
                Bundle bundle = new Bundle();
                bundle.putLong("spaceId", spaceId);

                mIntent.putExtras(bundle);
            } else if (type_id == FEED_VALUE) {
                mIntent = new Intent("cloudtree");
                Bundle bundle = new Bundle();
                bundle.putLong("feedId", feedId);

                mIntent.putExtras(bundle);
            } else if (type_id == WEB_VALUE) {
                mIntent = new Intent("cloudtree");
                Bundle bundle = new Bundle();
                bundle.putCharSequence("webUrl", webUrl);

                mIntent.putExtras(bundle);
            } else if (type_id == SIGNIN_NONE) {
                Log.e("tag21", "signIn = " );
                mIntent = new Intent("cloudtree");
                Bundle bundle = new Bundle();
                bundle.putCharSequence("signIn", "signIn");
                mIntent.putExtras(bundle);
            } else if (type_id == VIDEO_DETAIL_VALUE) { //进入宝贝秀
                Log.e("tag21", "videodetail = " );
                mIntent = new Intent("cloudtree");
                Bundle bundle = new Bundle();
                bundle.putLong("showId", showId);
                mIntent.putExtras(bundle);
            } else if(type_id == VIDEOACTIVITY_DETAIL_VALUE) {
                Log.e("tag21", "videoactivitydetail = " );
                mIntent = new Intent("cloudtree");
                Bundle bundle = new Bundle();
                bundle.putLong("tagId", tagId);
                mIntent.putExtras(bundle);
            } else {
                // Covers type_id 0 and any code not handled above; the intent then carries no
                // extras.
                mIntent = new Intent("cloudtree");
            }
            // setFlags replaces every flag, so it must run before the NEW_TASK flag is added
            // below, or that flag would be lost.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(mIntent);
        } else {
            //打开app
            Intent mIntent = new Intent("cloudtree");
            // When the app is not running, only the route code is sent, with no id. For example, a
            // space click with value 42 sends just "startId"=4.
            Bundle bundle = new Bundle();
            bundle.putLong("startId", type_id);
            mIntent.putExtras(bundle);

            if (!(context instanceof Activity)) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(mIntent);
        }
    }


    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {

    }
}
