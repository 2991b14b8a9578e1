/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.ValueFormatter (the library
 * is not served here): turns a value or an axis position into the text a chart shows. By default a
 * whole number shows without decimals and any other value with one.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        // MPAndroidChart returns String.valueOf(value), so 3 shows as "3.0" there and as "3" here.
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
