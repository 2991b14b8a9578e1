/*
 * Stand-in for MPAndroidChart's IScatterDataSet (the library is not served here): a series of a
 * scatter chart.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends IDataSet<Entry> {
}
