/*
 * Holds a latitude and a longitude that cannot change after construction; toString gives them as
 * "lat,lon", latitude first.
 */
package com.ixvizo.opdj.util;

/**
 * A coordinate pair, latitude and longitude in degrees.
 */
public class GpsPoint {
    private double wgLat;
    private double wgLon;

    public GpsPoint(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    @Override
    public String toString() {
        return wgLat + "," + wgLon;
    }
}
