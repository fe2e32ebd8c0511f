/*
 * Tells whether the device can find its position, by asking LocationManager whether satellite or
 * network positioning is enabled.
 */
package com.ixvizo.opdj.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location switch checks.
 */
public class GpsUtils {

    /**
     * True when the device's location is switched on: satellite or network positioning enabled.
     */
    public static boolean isGpsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A device without a location service counts as switched off.
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
