package com.dorronex.cloudtree.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state through ConnectivityManager.
 */
public class CheckNet {

    private static final int NET_NONE = 0;
    private static final int NET_MOBILE = 1;
    private static final int NET_WIFI = 2;

    /** 0 no connection, 1 mobile data, 2 Wi-Fi (or another unmetered link such as ethernet). */
    public static int checkNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_MOBILE : NET_WIFI;
    }

    /** "" without a connection, "WIFI", or the mobile network's subtype name (e.g. "LTE"). */
    public static String GetNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "WIFI";
        }
        String sub = info.getSubtypeName();
        return sub == null || sub.length() == 0 ? info.getTypeName() : sub;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
