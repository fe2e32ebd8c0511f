// Stand-in for the AMap navigation SDK (no registry serves it): the enlarged picture of the next junction.
// The stand-in engine never produces one; the app only names the type in its listener.
package com.amap.api.navi.model;

public class AMapNaviCross {
    AMapNaviCross() {
    }
}
