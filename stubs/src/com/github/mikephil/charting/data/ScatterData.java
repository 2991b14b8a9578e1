/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ScatterData (the library is not
 * served here): the data sets of a scatter chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterData extends ChartData<IScatterDataSet> {
    public ScatterData(List<IScatterDataSet> dataSets) {
        super(dataSets);
    }
}
