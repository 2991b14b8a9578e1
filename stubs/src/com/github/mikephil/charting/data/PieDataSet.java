/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (the library is not
 * served here): the slices of a pie. Spacing, selection and label placement are accepted and not
 * drawn.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    /**
     * MPAndroidChart also has INSIDE_SLICE.
     */
    public enum ValuePosition { OUTSIDE_SLICE }

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float space) {
    }

    public void setSelectionShift(float shift) {
    }

    public void setYValuePosition(ValuePosition position) {
    }
}
