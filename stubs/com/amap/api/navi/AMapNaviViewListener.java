// Stand-in for the AMap navigation SDK (no registry serves it): the callbacks of the navigation
// view (AMapNaviView). The stand-in view calls onNaviViewLoaded after onCreate and onNaviBackClick
// from its back button; the others answer the vendor's on-map controls, which it leaves out.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    /** Returns true when the listener has handled the back button itself. */
    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();
}
