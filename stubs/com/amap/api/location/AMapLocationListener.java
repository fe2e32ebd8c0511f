// Stand-in for the AMap location SDK (no registry serves it): receives the fixes (or errors) of
// an AMapLocationClient, on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
