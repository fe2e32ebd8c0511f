/*
 * Converts coordinates between map systems with fixed formulas. gcj02_To_Bd09 takes latitude, then
 * longitude, and returns a GpsPoint in the same order.
 */
package com.ixvizo.opdj.util;

/**
 * Coordinate system conversions.
 */
public class PositionUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GCJ-02 (the Gaode / Tencent system the orders are stored in) to BD-09 (Baidu's), for
     * handing a destination to Baidu maps.
     */
    public static GpsPoint gcj02_To_Bd09(double lat, double lon) {
        // x holds the longitude and y the latitude; the formula works in that order.
        double x = lon;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new GpsPoint(bdLat, bdLon);
    }
}
