/*
 * Stand-in for MPAndroidChart's YAxis (the library is not served here): the left or right value
 * axis, its labels drawn outside the chart; spacing and zero-line settings are accepted and not
 * drawn.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /**
     * MPAndroidChart also has RIGHT, and this stub has only LEFT.
     */
    public enum AxisDependency { LEFT }

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
    }

    public void setSpaceBottom(float percent) {
    }

    public void setZeroLineColor(int color) {
    }
}
