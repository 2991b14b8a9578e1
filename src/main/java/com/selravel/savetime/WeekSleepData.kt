package com.selravel.savetime

import com.github.mikephil.charting.data.BarEntry

/** The last 7 nights in half-hour slots from 20:00 to 10:00: the slots with the screen on and off. */
data class WeekSleepData(
    val screenOnEntries: MutableList<BarEntry>,
    val screenOffEntries: MutableList<BarEntry>
)
