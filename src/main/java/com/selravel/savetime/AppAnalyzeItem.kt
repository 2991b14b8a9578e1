package com.selravel.savetime

import android.graphics.drawable.Drawable

/**
 * One app's use in the last 24 hours against its daily average over the last 7 days (milliseconds);
 * rise tells whether it went up, diff by how much.
 */
data class AppAnalyzeItem(
    val lastWeekAverage: Long,
    val recentAverage: Long,
    val appName: String,
    val iconDrawable: Drawable?,
    val packageName: String,
    val rise: Boolean,
    val diff: Long
) {
    /** The names the Analyze tab reads the fields under. */
    val last24HoursDuration: Long
        get() = recentAverage
    val sevenDayAverageDuration: Long
        get() = lastWeekAverage
    val isUp: Boolean
        get() = rise
    val changeDuration: Long
        get() = diff
}
