/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.ScatterChart (the library is
 * not served here): each entry a square dot of its set's shape size.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class ScatterChart extends BarLineChartBase<ScatterData> {
    public enum ScatterShape { SQUARE }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntry(Canvas canvas, IDataSet<? extends Entry> set, Entry e, Entry previous) {
        // Shape size is taken as pixels, not dp as in the library.
        float half = ((ScatterDataSet) set).getScatterShapeSize() / 2;
        canvas.drawRect(toX(e.getX()) - half, toY(e.getY()) - half, toX(e.getX()) + half, toY(e.getY()) + half, paint);
    }
}
