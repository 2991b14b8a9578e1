/*
 * Pins the app's time formatters to exact strings for chosen inputs: countdowns, lengths given in
 * seconds or minutes, clock times, and an end time described relative to today. The last test
 * fixes its own Calendar, so its result does not depend on when it runs.
 */
package com.selravel.savetime.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * The times the lock window, the rest window and the lock editors show.
 */
@RunWith(RobolectricTestRunner::class)
class TimeFormatTest {

    @Test
    fun countdownKeepsTwoDigitsAndRunsPastOneDay() {
        assertEquals("01:02:05", formatHHMMSS(3725L))
        assertEquals("00:00:59", 59L.formatHHMMSS())
        // 90000 s is 25 h, so the hour field does not wrap at 24.
        assertEquals("25:00:00", formatHHMMSS(90000L))
    }

    @Test
    fun lengthsDropPartialMinutesAndEmptyHours() {
        assertEquals("1小时30分钟", secondToHm(5459L))
        assertEquals("0分钟", 59L.secondToHm())
        assertEquals("1h30m", secondToHmEnglish(5400L))
        assertEquals("25分钟", TimeUtil.formatHHMMSimple(25))
        // The argument here is in minutes: 120 gives 2小时, with the zero minutes dropped. The
        // English form below takes seconds, so 3900 s gives 1h5m.
        assertEquals("2小时", TimeUtil.formatHHMMSimple(120))
        assertEquals("1h5m", TimeUtil.formatHHMMSimpleEn(3900))
    }

    @Test
    fun clockTimesArePadded() {
        assertEquals("08:05", TimeUtil.formatHHMM(8, 5))
        assertEquals("02:05", TimeUtil.formatHHMM(125))
        assertEquals("08:30", secondToSimpleHm(30600))
    }

    @Test
    fun endTimeIsToldRelativeToToday() {
        val now = Calendar.getInstance()
        now.set(2024, Calendar.MARCH, 10, 23, 30, 0)
        val start = now.timeInMillis
        assertEquals("今天 23:50", formatRelativeTime(now, start, start + 20 * 60 * 1000L))
        assertEquals("明天 00:10", formatRelativeTime(now, start, start + 40 * 60 * 1000L))
        // 49 h after 23:30 on 10 March lands past tomorrow, at 00:30 on 13 March, so the month and
        // day replace the day word.
        assertEquals("3月13日 00:30", formatRelativeTime(now, start, start + 49 * 60 * 60 * 1000L))
    }
}
