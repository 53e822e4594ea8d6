/*
 * Wraps the support library's LocalBroadcastManager so that in-app components can send and receive
 * Intents by action string. getLocalBroadcast creates one shared instance lazily from the first
 * Context it receives, and later calls reuse that instance whatever Context they pass. A receiver
 * registered through either register method is stopped by passing the same object to
 * unregisterReceiver.
 */
package com.dorronex.cloudtree.activities.baby_show.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.dorronex.cloudtree.util.LogUtil;

/**
 * 本地广播
 */

public class LocalBroadcast {
    /**
     * Action names shared by senders and receivers; each constant's value equals its name.
     */
    public static final String BABYSHOWPOS = "BABYSHOWPOS";

    public static final String BABY_SHOW_DELETE = "BABY_SHOW_DELETE";

    public static final String MODIFICATION_NICKNAME = "MODIFICATION_NICKNAME";


    //单例模式
    private static LocalBroadcast localBroadcast = null;

    /**
     * Once the instance exists, the Context passed on later calls is ignored.
     */
    public static LocalBroadcast getLocalBroadcast(Context context) {
        if (localBroadcast == null) {
            localBroadcast = new LocalBroadcast(context);
        }
        return localBroadcast;
    }


    private Context context;

    private LocalBroadcastManager localBroadcastManager;

    public LocalBroadcast(Context context) {
        super();
        this.context = context;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void sendBroadcast(@NonNull Intent intent) {
        if (localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        } else {
            LogUtil.d("BABY_SHOW", "sendBroadcast");
        }
    }

    /**
     * The String parameter is an action name; the receiver is registered with a filter holding
     * only that action.
     */
    public void registerReceiver(String receiver, BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiver);
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * One filter matches any of the listed actions, so a single receiver gets all of them. An
     * empty array registers a filter that matches nothing.
     */
    public void registerReceivers(@NonNull String[] receivers, BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        for (String receiver : receivers) {
            intentFilter.addAction(receiver);
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unregisterReceiver(@NonNull BroadcastReceiver broadcastReceiver) {
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }
}
