/*
 * Gives MPAndroidChart the x-axis text by matching each whole value from 1 to 10 to a minute
 * range, with any other value taking the last label.
 */
package com.selravel.savetime

import android.annotation.SuppressLint
import com.github.mikephil.charting.formatter.ValueFormatter

// Maps duration bucket indices on the chart's x axis to their labels
class DurationValueFormatter: ValueFormatter(){
    private val tag = "Chart2XAxisMonthValueFormatter"
    @SuppressLint("LongLogTag")
    override fun getFormattedValue(value: Float): String {
        // Compares floats exactly, so 4.0 gives "3-5min", but 0, 2.5 or 11 match no case and all
        // fall through to ">60min".
        return if (value == 1.0f) "<1min" else if (value == 2.0f) "1-2min" else if (value == 3.0f) "2-3min" else if (value == 4.0f) "3-5min" else if (value == 5.0f) "5-10min" else if (value == 6.0f) "10-15min" else if (value == 7.0f) "15-20min" else if (value == 8.0f) "20-30min" else if (value == 9.0f) "30-45min" else if (value == 10.0f) "45-60min" else ">60min"
    }

}
