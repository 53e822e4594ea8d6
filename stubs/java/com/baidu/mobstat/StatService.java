/* Stand-in for Baidu mobile statistics (com.baidu.mobstat, not served): records and sends nothing. */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Every method is empty; Baidu's StatService records and uploads app statistics.
 */
public class StatService {

    private StatService() {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
    }
}
