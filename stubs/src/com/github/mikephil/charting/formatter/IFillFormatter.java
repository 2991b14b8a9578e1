/*
 * Stand-in for MPAndroidChart's IFillFormatter (the library is not served here): where the filled
 * area under a line ends. The plain drawing of this stand-in fills nothing, so LineDataSet accepts
 * the formatter and drops it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
