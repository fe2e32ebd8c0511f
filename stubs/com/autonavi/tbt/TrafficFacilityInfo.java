// Stand-in for the AMap navigation SDK (no registry serves it): a traffic facility ahead (engine-level form).
// The stand-in engine never produces one; the app only names the type in its listener.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
    TrafficFacilityInfo() {
    }
}
