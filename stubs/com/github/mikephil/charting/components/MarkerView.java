// Stand-in for the MPAndroidChart charting library (not served by any registry; a chart is a
// renderer, so nothing is drawn). The view shown over a highlighted value: it inflates the given
// layout into itself; refreshContent measures and lays it out to its content's size, so a
// subclass's getOffset can use getWidth()/getHeight(). The stand-in chart highlights nothing by
// itself, so refreshContent runs when called.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * Kept as a plain field; the library holds the chart through a weak reference and accepts any
     * Chart.
     */
    public void setChartView(LineChart chart) {
        chartView = chart;
    }

    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker sits relative to the value's point; here at the point itself. */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }
}
