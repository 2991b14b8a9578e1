/*
 * Stand-in for MPAndroidChart's MarkerView (the library is not served here): a marker made of a
 * layout, which subclasses fill in refreshContent.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout implements IMarker {
    private Chart<?> chart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart<?> chart) {
        this.chart = chart;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker above the point, kept inside the chart given to setChartView. */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // MPAndroidChart draws the view's top-left at the point plus its offset, while this stub
        // centres the view above the point.
        float left = posX - getWidth() / 2f;
        if (chart != null) left = Math.max(0f, Math.min(left, chart.getWidth() - getWidth()));
        int saved = canvas.save();
        canvas.translate(left, posY - getHeight());
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
