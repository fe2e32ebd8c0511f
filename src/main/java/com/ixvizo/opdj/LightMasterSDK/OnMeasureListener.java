/*
 * Measurement results, delivered on the reader thread as text, except the battery level.
 */
package com.ixvizo.opdj.LightMasterSDK;

public interface OnMeasureListener {

    void onLuxResult(String lxData);

    void onCCTResult(String cctData);

    void onBatteryResult(int batteryData);

    void onColorCoordinateResult(String cieX, String cieY, String cieU,
                                 String cieV);
}
