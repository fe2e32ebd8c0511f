// Stand-in for the AMap navigation SDK (no registry serves it): a traffic facility (camera, light) ahead.
// The stand-in engine never produces one; the app only names the type in its listener.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
    AMapNaviTrafficFacilityInfo() {
    }
}
