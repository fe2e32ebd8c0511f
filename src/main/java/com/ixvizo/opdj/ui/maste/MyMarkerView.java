/*
 * A chart marker that, for the highlighted point, shows both the order count and the income for
 * the same X. It holds the LineData it was given, expecting series 0 to be order counts and series
 * 1 to be income. It reads the other series at that X and centres the popup above the point.
 */
package com.ixvizo.opdj.ui.maste;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.ixvizo.opdj.R;

import java.text.DecimalFormat;

public class MyMarkerView extends MarkerView {


    private DecimalFormat fnum  = new DecimalFormat("##0.00");
    private TextView tvContent;
    private LineData data;

    public MyMarkerView(Context context, int layoutResource,LineData data) {
        super(context, layoutResource);

        this.data = data;
        tvContent = (TextView)findViewById(R.id.tvContent);
    }
    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The index of the touched series decides which series is the partner.
        int index = highlight.getDataSetIndex();
        Entry e2;
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            // Candle entries show their high value with no decimals.
            tvContent.setText("¥"+ Utils.formatNumber(ce.getHigh(), 0, true));
        }
        else if(index == 0){
            IDataSet dateset = data.getDataSetByIndex(1);
            // An order-count point is touched, so the income entry at the same X is read. With 7
            // orders and 123.4 income the text is "7单 ¥123.40".
            e2 = dateset.getEntryForXValue(e.getX(), e.getX());

            tvContent.setText((int)e.getY()+"单 ¥" + fnum.format(e2.getY()));
        }else{
            IDataSet dateset = data.getDataSetByIndex(0);
            // An income point is touched, so the count comes from series 0 and the income from e.
            e2 = dateset.getEntryForXValue(e.getX(), e.getX());
            tvContent.setText((int)e2.getY()+"单  ¥" + fnum.format(e.getY()) );
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height puts the popup's bottom centre
        // on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
