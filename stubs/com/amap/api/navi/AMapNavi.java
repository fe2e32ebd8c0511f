// Stand-in for the AMap navigation SDK (no registry serves it). The navigation engine and its
// road network are left out: this engine "calculates" a route as the straight line from the start
// through the way points to the end (length by great-circle distance) and reports through the
// listeners, always on the main thread. Init always succeeds: onInitNaviSuccess is posted once, at
// the first addAMapNaviListener, and reaches every listener registered by the time it runs. A
// route with a missing or invalid start reports onCalculateRouteFailure(3), end 6, way point 21
// (a point at 0,0 counts as missing).
// startNavi on a calculated route reports onStartNavi and one guidance text giving the length.
// Left out: following the device's position, live guidance, arrival, traffic.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    public static final int GPSNaviMode = 1;

    private static final int ERROR_START_POINT = 3;
    private static final int ERROR_END_POINT = 6;
    private static final int ERROR_WAY_POINT = 21;

    private static final int STRATEGY_AVOID_CONGESTION = 1;
    private static final int STRATEGY_AVOID_HIGHWAY = 2;
    private static final int STRATEGY_AVOID_COST = 4;
    private static final int STRATEGY_PRIORITISE_HIGHWAY = 8;
    private static final int STRATEGY_MULTIPLE_ROUTES = 16;

    private static final int TEXT_TYPE_GUIDANCE = 1;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private boolean initPosted;
    private boolean destroyed;
    /** The calculated route's length in metres, or -1 when there is none. */
    private float routeLength = -1f;
    private boolean navigating;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (destroyed || listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!initPosted) {
            initPosted = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    for (AMapNaviListener l : listeners) {
                        l.onInitNaviSuccess();
                    }
                }
            });
        }
    }

    /**
     * Folds the route preferences into one strategy code. Avoiding highways and preferring them
     * at once is a contradiction and throws IllegalArgumentException.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        if (avoidHighway && prioritiseHighway) {
            throw new IllegalArgumentException("avoidHighway and prioritiseHighway exclude each other");
        }
        // These codes are bit flags local to this class and do not match the SDK's route-strategy
        // numbers.
        int strategy = 0;
        if (avoidCongestion) strategy |= STRATEGY_AVOID_CONGESTION;
        if (avoidHighway) strategy |= STRATEGY_AVOID_HIGHWAY;
        if (avoidCost) strategy |= STRATEGY_AVOID_COST;
        if (prioritiseHighway) strategy |= STRATEGY_PRIORITISE_HIGHWAY;
        if (multipleRoute) strategy |= STRATEGY_MULTIPLE_ROUTES;
        return strategy;
    }

    /** Uses the first point of each list. Returns whether a route was found. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
        NaviLatLng end = to == null || to.isEmpty() ? null : to.get(0);
        return calculate(start, end, wayPoints);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, null);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, null);
    }

    /** Starts guidance along the calculated route; false when there is none. */
    public boolean startNavi(final int naviMode) {
        if (destroyed || routeLength < 0) {
            return false;
        }
        navigating = true;
        final String text = "开始导航，全程" + lengthText(routeLength);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || !navigating) {
                    return;
                }
                for (AMapNaviListener l : listeners) {
                    l.onStartNavi(naviMode);
                }
                for (AMapNaviListener l : listeners) {
                    l.onGetNavigationText(TEXT_TYPE_GUIDANCE, text);
                }
            }
        });
        return true;
    }

    public void stopNavi() {
        navigating = false;
    }

    /** Ends this engine; the next getInstance makes a new one. */
    public void destroy() {
        destroyed = true;
        navigating = false;
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private boolean calculate(NaviLatLng start, NaviLatLng end, List<NaviLatLng> wayPoints) {
        if (destroyed) {
            return false;
        }
        navigating = false;
        routeLength = -1f;
        int error = 0;
        if (!valid(start)) {
            error = ERROR_START_POINT;
        } else if (!valid(end)) {
            error = ERROR_END_POINT;
        } else if (wayPoints != null) {
            for (NaviLatLng p : wayPoints) {
                if (!valid(p)) {
                    error = ERROR_WAY_POINT;
                    break;
                }
            }
        }
        if (error != 0) {
            final int code = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    for (AMapNaviListener l : listeners) {
                        l.onCalculateRouteFailure(code);
                    }
                }
            });
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(start);
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(end);
        float length = 0f;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(toLatLng(points.get(i - 1)), toLatLng(points.get(i)));
        }
        routeLength = length;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    private static boolean valid(NaviLatLng p) {
        if (p == null) {
            return false;
        }
        double lat = p.getLatitude();
        double lng = p.getLongitude();
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            return false;
        }
        return !(lat == 0.0 && lng == 0.0);
    }

    private static LatLng toLatLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    private static String lengthText(float metres) {
        if (metres >= 1000f) {
            return String.format(Locale.CHINA, "%.1f公里", metres / 1000f);
        }
        return Math.round(metres) + "米";
    }
}
