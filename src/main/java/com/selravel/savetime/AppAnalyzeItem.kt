package com.selravel.savetime

import android.graphics.drawable.Drawable

/**
 * One app's use in the last 24 hours (recentAverage) against its daily average over the last 7 days
 * (lastWeekAverage), in milliseconds; isUp tells whether it went up, changeDuration by how much.
 */
data class AppAnalyzeItem(
    val lastWeekAverage: Long,
    val recentAverage: Long,
    val appName: String,
    val iconDrawable: Drawable?,
    val packageName: String,
    val isUp: Boolean,
    val changeDuration: Long
)
