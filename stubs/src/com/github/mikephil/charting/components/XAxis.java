/*
 * Stand-in for MPAndroidChart's XAxis (the library is not served here): its labels are drawn below
 * the chart whatever position is asked.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * MPAndroidChart also has TOP, BOTH_SIDED and the inside positions.
     */
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
