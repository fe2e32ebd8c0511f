// Stand-in for the AMap map SDK (no registry serves it): a camera move (new centre and zoom),
// made by CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(LatLng target, float zoom) {
        this.position = new CameraPosition(target, zoom);
    }

    CameraPosition getPosition() {
        return position;
    }
}
