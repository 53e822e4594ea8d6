/*
 * Sets the active network on Robolectric's shadowed ConnectivityManager, sends
 * NetworkChangeReceiver a connectivity broadcast, and checks which single listener callback fires
 * for Wi-Fi, mobile, a disconnected network and no network.
 */
package com.dorronex.cloudtree.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The upload queue restarts on these callbacks when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    /**
     * Shared by every deliver call; deliver empties it after reading, so each assertion sees only
     * its own broadcast's callbacks.
     */
    private final StringBuilder calls = new StringBuilder();

    private String deliver(NetworkInfo active) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.setListener(new NetworkChangeReceiver.OnNetworkChangeListener() {
            public void onWifi() { calls.append("wifi;"); }
            public void onMobile() { calls.append("mobile;"); }
            public void onNoConnection() { calls.append("none;"); }
        });
        // The broadcast carries no extras; connection state is set only through the shadowed
        // ConnectivityManager above.
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String result = calls.toString();
        calls.setLength(0);
        return result;
    }

    private static NetworkInfo network(int type, boolean connected) {
        // Connected networks are CONNECTED with available and connected both true; otherwise
        // DISCONNECTED with both false. Subtype is 0.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected, connected);
    }

    @Test
    public void reportsWifiMobileAndNoConnection() {
        assertEquals("wifi;", deliver(network(ConnectivityManager.TYPE_WIFI, true)));
        assertEquals("mobile;", deliver(network(ConnectivityManager.TYPE_MOBILE, true)));
        // A disconnected Wi-Fi network and a null active network must both report none, not wifi.
        assertEquals("none;", deliver(network(ConnectivityManager.TYPE_WIFI, false)));
        assertEquals("none;", deliver(null));
    }
}
