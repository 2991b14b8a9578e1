/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry (the library is not
 * served here): one bar of a bar chart.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
