/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (the library is not
 * served here): each entry is a bar from the bottom of the value axis up to its value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private final RectF bar = new RectF();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the library draws a shadow behind each bar.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** The bars are always drawn within the chart here. */
    public void setFitBars(boolean fit) {
    }

    /** The pixel bounds of the entry's bar. */
    public void getBarBounds(BarEntry e, RectF outputRect) {
        // Bar width is fixed at 0.8 step, ignoring BarData's bar width.
        float half = stepWidth() * 0.4f;
        outputRect.set(toX(e.getX()) - half, toY(e.getY()), toX(e.getX()) + half, toY(lowY));
    }

    @Override
    protected void drawEntry(Canvas canvas, IDataSet<? extends Entry> set, Entry e, Entry previous) {
        getBarBounds((BarEntry) e, bar);
        canvas.drawRect(bar, paint);
    }
}
