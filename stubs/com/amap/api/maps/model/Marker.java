// Stand-in for the AMap map SDK (no registry serves it): a marker the map keeps (nothing is drawn).
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    /** Made by the map from the options it is given. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
