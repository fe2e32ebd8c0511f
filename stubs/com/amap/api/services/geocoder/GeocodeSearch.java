// Stand-in for the AMap search SDK (no registry serves it). The geocoding server is replaced by
// android.location.Geocoder: getFromLocationNameAsyn looks the address up (within the query's city,
// which is put in front of an address that does not already name it) and delivers the result to
// the listener on the main thread, with code 1000 when places were found. Nothing found gives an
// empty list with code 1001; no geocoder on the device gives code 1002; a geocoder error gives
// code 1003. Left out: reverse geocoding (no caller starts one).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_NOTHING_FOUND = 1001;
    private static final int CODE_NO_GEOCODER = 1002;
    private static final int CODE_GEOCODER_ERROR = 1003;
    private static final int MAX_RESULTS = 5;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        if (!Geocoder.isPresent()) {
            deliver(Collections.<Address>emptyList(), CODE_NO_GEOCODER);
            return;
        }
        final String name = nameOf(query);
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(addresses, addresses.isEmpty() ? CODE_NOTHING_FOUND : CODE_SUCCESS);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(Collections.<Address>emptyList(), CODE_GEOCODER_ERROR);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses;
                    int code;
                    try {
                        addresses = geocoder.getFromLocationName(name, MAX_RESULTS);
                        if (addresses == null) {
                            addresses = Collections.emptyList();
                        }
                        code = addresses.isEmpty() ? CODE_NOTHING_FOUND : CODE_SUCCESS;
                    } catch (Exception e) {
                        addresses = Collections.emptyList();
                        code = CODE_GEOCODER_ERROR;
                    }
                    deliver(addresses, code);
                }
            }, "GeocodeSearch").start();
        }
    }

    private static String nameOf(GeocodeQuery query) {
        String name = query.getLocationName() == null ? "" : query.getLocationName();
        String city = query.getCity();
        // The AMap service takes the city as a separate search bound; Android's Geocoder has none,
        // so the city is joined in front of the name instead, and a name that already contains it
        // is left as it is.
        if (city != null && !city.isEmpty() && !name.contains(city)) {
            return city + name;
        }
        return name;
    }

    private void deliver(List<Address> addresses, final int code) {
        List<GeocodeAddress> found = new ArrayList<>();
        for (Address a : addresses) {
            if (!a.hasLatitude() || !a.hasLongitude()) {
                continue;
            }
            found.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
        }
        final int rCode = code == CODE_SUCCESS && found.isEmpty() ? CODE_NOTHING_FOUND : code;
        final GeocodeResult result = new GeocodeResult(found);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, rCode);
                }
            }
        });
    }
}
