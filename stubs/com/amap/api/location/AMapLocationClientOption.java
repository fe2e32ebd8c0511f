// Stand-in for the AMap location SDK (no registry serves it): the client's options. Only the
// location mode is kept; it picks the Android providers the client listens to.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    /**
     * Package-private here, while in the SDK this getter is public.
     */
    AMapLocationMode getLocationMode() {
        return locationMode;
    }
}
