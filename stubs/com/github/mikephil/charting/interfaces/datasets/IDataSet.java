// Stand-in for the MPAndroidChart charting library (not served by any registry; a chart is a
// renderer, so nothing is drawn). A data set as markers read it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet {
    /**
     * The entry whose x is nearest xValue (of several at that x, the one whose y is nearest
     * closestToY); null when the set is empty.
     */
    Entry getEntryForXValue(float xValue, float closestToY);
}
