// Stand-in for the MPAndroidChart charting library (not served by any registry; a chart is a
// renderer, so nothing is drawn). What every chart component (axis, legend) holds: its text
// size and colour.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private float textSize = 10f;
    private int textColor = 0xFF000000;

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
