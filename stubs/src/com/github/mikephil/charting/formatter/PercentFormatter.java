/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.PercentFormatter (the
 * library is not served here): shows a pie slice's share with one decimal and a percent sign. The
 * pie hands it the share when its percent values are on.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter extends ValueFormatter {
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        // MPAndroidChart's getFormattedValue always appends " %" and checks the chart only in
        // getPieLabel.
        return String.format("%.1f", value) + (chart.isUsePercentValuesEnabled() ? " %" : "");
    }
}
