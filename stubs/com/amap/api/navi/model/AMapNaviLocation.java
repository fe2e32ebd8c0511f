// Stand-in for the AMap navigation SDK (no registry serves it): the position the navigator
// follows, with the readings the app logs. The stand-in engine does not follow the device's
// position, so it never produces one; the app only reads it in its listener.
package com.amap.api.navi.model;

/**
 * Nothing sets the fields, so every getter returns 0 or null, unlike the SDK's live readings.
 */
public class AMapNaviLocation {
    private float accuracy;
    private double altitude;
    private float bearing;
    private NaviLatLng coord;
    private int matchStatus;
    private float speed;
    private long time;

    AMapNaviLocation() {
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
