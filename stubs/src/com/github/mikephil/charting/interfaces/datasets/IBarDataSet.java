/*
 * Stand-in for MPAndroidChart's IBarDataSet (the library is not served here): a series of a
 * bar chart.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
