// Stand-in for the AMap navigation SDK (no registry serves it): progress along the route (older form).
// The stand-in engine never produces one; the app only names the type in its listener.
package com.amap.api.navi.model;

public class AMapNaviInfo {
    AMapNaviInfo() {
    }
}
