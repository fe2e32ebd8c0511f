/*
 * Sorts the device's active network into one of three codes: none, Wi-Fi or mobile.
 */
package com.ixvizo.opdj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetUtils {

    /** No connection. */
    public static final int NETWORK_NONE = 0;
    /** Wi-Fi or cable: free to download updates. */
    public static final int NETWORK_WIFI = 1;
    /** Mobile data. */
    public static final int NETWORK_MOBILE = 2;

    /**
     * NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE for the active, connected network.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as no network.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            // Ethernet is reported as NETWORK_WIFI, so callers cannot tell it apart from Wi-Fi.
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_WIFI;
            // Every other type, including Bluetooth and VPN, is reported as mobile data.
            default:
                return NETWORK_MOBILE;
        }
    }
}
