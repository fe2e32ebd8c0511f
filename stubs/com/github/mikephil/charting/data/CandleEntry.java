// Stand-in for the MPAndroidChart charting library (not served by any registry; a chart is a
// renderer, so nothing is drawn). A candle-chart point, placed at its high; the app only tests
// for it in its marker.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(float x, float high) {
        // Its y is the high here; the library's CandleEntry takes high, low, open and close and
        // puts y midway between high and low.
        super(x, high);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
