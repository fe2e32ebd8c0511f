// Stand-in for the AMap location SDK (no registry serves it). Location is a device, so the client
// hands on to Android's LocationManager: startLocation listens to the providers the option's mode
// names (every 2 s), reports the newest last-known fix at once if there is one, and turns each fix
// into an AMapLocation whose address fields come from android.location.Geocoder where present.
// With no usable provider it reports one error (code 12: location permission missing, code 13:
// no location provider enabled). Results reach the listener on the main thread until
// stopLocation. Left out: the vendor's own network positioning and coordinate offsetting.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;
    private static final long INTERVAL_MS = 2000L;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationManager locationManager;
    private LocationListener systemListener;
    private volatile boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            fail(ERROR_NO_PROVIDER, "no location service on this device");
            return;
        }
        systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                report(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        boolean listening = false;
        boolean denied = false;
        Location newest = null;
        for (String provider : providersFor(option.getLocationMode())) {
            if (!locationManager.getAllProviders().contains(provider)
                    || !locationManager.isProviderEnabled(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0f, systemListener,
                        Looper.getMainLooper());
                listening = true;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                denied = true;
            }
        }
        if (!listening) {
            if (denied) {
                fail(ERROR_NO_PERMISSION, "location permission missing");
            } else {
                fail(ERROR_NO_PROVIDER, "no location provider enabled");
            }
            return;
        }
        if (newest != null) {
            report(newest);
        }
    }

    public void stopLocation() {
        started = false;
        if (locationManager != null && systemListener != null) {
            locationManager.removeUpdates(systemListener);
        }
        systemListener = null;
    }

    private static List<String> providersFor(AMapLocationClientOption.AMapLocationMode mode) {
        List<String> providers = new ArrayList<>();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void fail(int code, String info) {
        stopLocation();
        final AMapLocation error = new AMapLocation(code, info);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(error);
                }
            }
        });
    }

    /** Looks up the fix's address (off the main thread where the call blocks), then delivers. */
    private void report(Location fix) {
        final double lat = fix.getLatitude();
        final double lng = fix.getLongitude();
        // Without a platform Geocoder the address fields all come out empty, whereas the AMap SDK
        // fills them from its own service whatever the device has.
        if (!Geocoder.isPresent()) {
            deliver(lat, lng, null);
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(lat, lng, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(lat, lng, addresses.isEmpty() ? null : addresses.get(0));
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(lat, lng, null);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Address found = null;
                    try {
                        List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            found = addresses.get(0);
                        }
                    } catch (Exception e) {
                        found = null;
                    }
                    deliver(lat, lng, found);
                }
            }, "AMapLocationClient-geocode").start();
        }
    }

    private void deliver(double lat, double lng, Address a) {
        String province = a == null ? "" : text(a.getAdminArea());
        String city = a == null ? "" : text(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
        String district = a == null ? "" : text(a.getSubLocality());
        String street = a == null ? "" : text(a.getThoroughfare());
        String address;
        if (a != null && a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            address = a.getAddressLine(0);
        } else {
            address = province + city + district + street;
        }
        final AMapLocation location = new AMapLocation(lat, lng, province, city, district, street, address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
