// Stand-in for the AMap map SDK (no registry serves it). The map renderer is left out: this map
// object draws nothing and only keeps what it is given, its markers and its camera (centre and
// zoom), so a screen can set and read them.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), 10f);

    AMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns every added marker whatever the camera shows, while the SDK returns only the markers
     * within the visible screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.getPosition();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }
}
