/*
 * Turns MPAndroidChart axis and marker values into the label strings the Dashboard charts show.
 */
package com.selravel.savetime

import com.github.mikephil.charting.formatter.ValueFormatter
import com.selravel.savetime.utils.TimeUtil
import java.util.Calendar

/*
 * The Dashboard's axis and marker labels. The week charts put today at x = 6 and each day before
 * it one step to the left; the sleep chart counts half hours from 20:00 up its value axis.
 */

/** The day of a week chart's position as "M/d": 6 is today, 5 yesterday. */
class DayAxisValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val day = Calendar.getInstance()
        // Offset from today: value 4 gives 4 − 6 = −2, two days ago. Calendar rolls back correctly
        // across the ends of months and years.
        day.add(Calendar.DAY_OF_MONTH, value.toInt() - 6)
        // Calendar months start at 0, hence the + 1.
        return "${day.get(Calendar.MONTH) + 1}/${day.get(Calendar.DAY_OF_MONTH)}"
    }
}

/** The nights of the sleep chart carry the date of the morning they end on. */
typealias SleepXAxisValueFormatter = DayAxisValueFormatter

/** The unlock-length chart's positions 1..11 are DurationValueFormatter's buckets. */
typealias UnlockTimeAxisValueFormatter = DurationValueFormatter

/** A count: the whole number. */
class NumberAxisValueFormatter : ValueFormatter() {
    /**
     * Truncates toward zero, so 2.9 shows as 2.
     */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}

/** A usage length in hours, as whole hours: "3h". */
class UsageAxisValueFormatter : ValueFormatter() {
    /**
     * Truncated to whole hours, so 2.9 hours shows as 2h.
     */
    override fun getFormattedValue(value: Float): String = "${value.toInt()}h"
}

/** A half-hour slot counted from 20:00 as the clock time it starts: 0 "20:00", 9 "00:30". */
class SleepYAxisValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // Each unit is 30 minutes, rounded to the nearest minute: value 9 gives 1200 + 270 = 1470
        // minutes.
        val minutes = 20 * 60 + Math.round(value * 30)
        // Wraps past midnight: 1470 % 1440 = 30, which is half past midnight.
        return TimeUtil.formatHHMM(minutes % (24 * 60))
    }
}

/** A marker's value: whole numbers plain, others with one decimal ("2.5"). */
class MarkerValueFormatter : ValueFormatter() {
    /**
     * 2.0 prints as 2, and 2.46 rounds to 2.5. The decimal separator follows the device's default
     * locale.
     */
    override fun getFormattedValue(value: Float): String =
        if (value == value.toInt().toFloat()) value.toInt().toString() else "%.1f".format(value)
}
