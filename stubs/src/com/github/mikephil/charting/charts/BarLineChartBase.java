/*
 * Stand-in for MPAndroidChart's BarLineChartBase (the library is not served here): a chart on an x
 * axis and a left and right value axis. The entries are placed between the data's x bounds and
 * between the value axis's fixed or found bounds; the x labels are drawn below, and the values
 * labels of the first enabled value axis beside. Zoom, drag and grid settings are accepted and
 * not used.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /** Where the entries are drawn, in pixels. */
    protected final RectF content = new RectF();
    /** The bounds of x and of the value axis that content spans, as measure() last found them. */
    private float lowX, highX, highY;
    protected float lowY;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Scale, zoom, autoscale and grid-background setters are ignored here; the library applies
     * them to gestures and drawing.
     */
    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /** The value axis the entries are placed on: the left one unless only the right one is on. */
    private YAxis valueAxis() {
        return !axisLeft.isEnabled() && axisRight.isEnabled() ? axisRight : axisLeft;
    }

    /**
     * Finds the bounds the entries are placed between, from the data as it is now; each draw, tap
     * and position asked for does so once, and the pixel conversions below read them.
     */
    private void measure() {
        lowX = mData.bound(true, false) - 0.5f;
        highX = mData.bound(true, true) + 0.5f;
        lowY = valueAxis().isAxisMinCustom() ? valueAxis().getAxisMinimum() : Math.min(0f, mData.bound(false, false));
        float max = valueAxis().isAxisMaxCustom() ? valueAxis().getAxisMaximum() : mData.bound(false, true);
        highY = max > lowY ? max : lowY + 1f;
    }

    /** The pixel column of x. */
    protected float toX(float x) {
        return content.left + (x - lowX) / (highX - lowX) * content.width();
    }

    /** The pixel row of y. */
    protected float toY(float y) {
        return content.bottom - (y - lowY) / (highY - lowY) * content.height();
    }

    /** The width in pixels of one step of x. */
    protected float stepWidth() {
        return content.width() / (highX - lowX);
    }

    /**
     * The axis argument is ignored; positions always use the value axis chosen above, while the
     * library transforms by the given axis.
     */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        measure();
        return MPPointF.getInstance(toX(e.getX()), toY(e.getY()));
    }

    @Override
    protected MPPointF positionOf(Entry e) {
        return getPosition(e, YAxis.AxisDependency.LEFT);
    }

    @Override
    protected Entry entryAt(float x, float y) {
        measure();
        Entry nearest = null;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Only x distance counts, and ties keep the first set's entry; the library's
                // highlighter also weighs distance in y across data sets.
                if (nearest == null || Math.abs(toX(e.getX()) - x) < Math.abs(toX(nearest.getX()) - x)) nearest = e;
            }
        }
        return nearest;
    }

    /** Draws one entry of a set in the paint's colour; previous is the set's entry before it. */
    protected abstract void drawEntry(Canvas canvas, IDataSet<? extends Entry> set, Entry e, Entry previous);

    @Override
    protected void drawData(Canvas canvas) {
        content.set(extraOffsets[0] + 3 * textSize, extraOffsets[1] + 2 * textSize,
                getWidth() - extraOffsets[2] - textSize, getHeight() - extraOffsets[3] - 2 * textSize);
        measure();
        paint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            float step = Math.max(xAxis.getGranularity(), (highX - lowX) / Math.max(1, xAxis.getLabelCount()));
            for (float x = (float) Math.ceil(lowX); x <= highX; x += step) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), toX(x), content.bottom + textSize * 1.5f, paint);
            }
        }
        // Only one value axis gets labels, and no axis or grid lines are drawn; the library draws
        // both axes' labels, lines and grid when enabled.
        YAxis axis = valueAxis();
        if (axis.isEnabled()) {
            paint.setColor(axis.getTextColor());
            paint.setTextAlign(axis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float labelX = axis == axisLeft ? content.left - textSize / 2 : content.right + textSize / 2;
            int count = Math.max(2, axis.getLabelCount());
            for (int i = 0; i < count; i++) {
                float y = lowY + (highY - lowY) * i / (count - 1);
                canvas.drawText(axis.getValueFormatter().getFormattedValue(y), labelX, toY(y), paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            Entry previous = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                paint.setColor(set.getColor(i));
                drawEntry(canvas, set, e, previous);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), toX(e.getX()), toY(e.getY()) - textSize / 2, paint);
                }
                previous = e;
            }
        }
    }
}
