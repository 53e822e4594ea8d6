/*
 * Turns connectivity broadcasts into one of three listener callbacks (Wi-Fi, mobile or no
 * connection), chosen from the active network's type. A listener must be given through setListener
 * before anything is reported.
 */
package com.dorronex.cloudtree.util;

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
		// Broadcasts that arrive before a listener is set are dropped, not queued.
		if (mListener == null) {
			return;
		}

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// A missing active network, or one that is not available, counts as no connection.
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				// Every type other than Wi-Fi and ethernet is reported as mobile.
				if (mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI &&
						mNetworkInfo.getType() != ConnectivityManager.TYPE_ETHERNET) {
				    mListener.onMobile();
				} else {
					// Only Wi-Fi and ethernet reach here, so both are reported through onWifi.
					if (mNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET ||
							mNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
						mListener.onWifi();
					}
				}
			} else {
				mListener.onNoConnection();
			}
		}
	}

	public void setListener(OnNetworkChangeListener listener) {
		this.mListener = listener;
	}

	public interface OnNetworkChangeListener {
		void onWifi();
		void onMobile();
		void onNoConnection();
	}
}
