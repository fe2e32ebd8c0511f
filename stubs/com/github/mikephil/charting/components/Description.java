// Stand-in for the MPAndroidChart charting library (not served by any registry; a chart is a
// renderer, so nothing is drawn). The chart's description text; the app sets none (null), so
// it holds nothing.
package com.github.mikephil.charting.components;

public class Description {
}
