/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (the library is not
 * served here): each set's points joined by straight lines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntry(Canvas canvas, IDataSet<? extends Entry> set, Entry e, Entry previous) {
        LineDataSet line = (LineDataSet) set;
        paint.setStrokeWidth(line.getLineWidth() * getResources().getDisplayMetrics().density);
        if (previous != null) {
            canvas.drawLine(toX(previous.getX()), toY(previous.getY()), toX(e.getX()), toY(e.getY()), paint);
        }
        if (line.isDrawCirclesEnabled()) {
            // Circle radius is used as pixels, unlike the library, which treats it as dp.
            canvas.drawCircle(toX(e.getX()), toY(e.getY()), line.getCircleRadius(), paint);
        }
    }
}
