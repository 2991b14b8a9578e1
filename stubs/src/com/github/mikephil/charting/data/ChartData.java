/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ChartData (the library is not
 * served here): the data sets of one chart. Bounds are read from the entries whenever they are
 * asked for, so a change of the entries needs no recalculation.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<T> dataSets;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) count += set.getEntryCount();
        return count;
    }

    /** The bounds are read afresh from the entries; kept for the library's callers. */
    public void notifyDataChanged() {
    }

    /** The smallest (max false) or largest (max true) x (onX true) or y of all entries. */
    public float bound(boolean onX, boolean max) {
        // MPAndroidChart has no bound method and keeps these values in getXMin, getXMax, getYMin
        // and getYMax; with no entries this returns Float.MAX_VALUE for a minimum and
        // -Float.MAX_VALUE for a maximum.
        float result = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (T set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = onX ? e.getX() : e.getY();
                result = max ? Math.max(result, v) : Math.min(result, v);
            }
        }
        return result;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) set.setDrawValues(enabled);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : dataSets) set.setValueFormatter(formatter);
    }

    public void setValueTextSize(float size) {
        for (T set : dataSets) set.setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        for (T set : dataSets) set.setValueTextColor(color);
    }
}
