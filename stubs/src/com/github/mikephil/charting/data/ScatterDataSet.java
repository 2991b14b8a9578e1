/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ScatterDataSet (the library is
 * not served here): the dots of a scatter chart, drawn as squares of the set's size.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    private float shapeSize = 15f;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public float getScatterShapeSize() {
        return shapeSize;
    }

    public void setScatterShapeSize(float size) {
        shapeSize = size;
    }

    /**
     * Ignored here, so dots stay squares, while MPAndroidChart draws the shape asked for.
     */
    public void setScatterShape(ScatterChart.ScatterShape shape) {
    }
}
