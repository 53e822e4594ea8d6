/*
 * Translates connectivity-change broadcasts into three listener callbacks: Wi-Fi, mobile or none.
 * Broadcasts are ignored until setListener supplies a listener, and other actions are ignored as
 * well.
 */
package com.github.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private OnNetworkChangeListener mListener;
    private ConnectivityManager mConnectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The manager is fetched on each broadcast from the receiving context.
                mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                // A null or unavailable active network counts as no connection.
                if (netInfo != null && netInfo.isAvailable()) {

                    /////////////网络连接
                    if (netInfo.getType() != ConnectivityManager.TYPE_WIFI
                            && netInfo.getType() != ConnectivityManager.TYPE_ETHERNET) {
                        // Any type other than Wi-Fi or Ethernet, not just cellular, is reported as
                        // mobile.
                        mListener.onMobile();
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        // Ethernet is reported through onWifi, so listeners treat wired and Wi-Fi
                        // connections alike.
                        mListener.onWifi();
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        mListener.onWifi();
                    }
                } else {

                    ///////////无网络
                    mListener.onNoConnection();
                }
            }
        }
    }

    public void setListener(OnNetworkChangeListener listener) {
        mListener = listener;
    }

    public interface OnNetworkChangeListener {
        void onWifi();

        void onMobile();

        void onNoConnection();
    }
}
