/*
 * Stand-in for MPAndroidChart's HorizontalBarChart (the library is not served here). Its bars are
 * drawn as a plain bar chart's: upright, the x labels below.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Upright bars, unlike the library's horizontal ones.
 */
public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
