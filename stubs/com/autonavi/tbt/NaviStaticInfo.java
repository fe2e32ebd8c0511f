// Stand-in for the AMap navigation SDK (no registry serves it): the summary of a finished trip (engine-level form).
// The stand-in engine never produces one; the app only names the type in its listener.
package com.autonavi.tbt;

public class NaviStaticInfo {
    NaviStaticInfo() {
    }
}
