/*
 * Turns second counts into the labels the screens show: countdowns, lengths in Chinese or short
 * English units, clock-style HH:MM, and a day-relative time. All arithmetic is integer division,
 * so partial minutes are dropped rather than rounded; 119 seconds gives one minute. The Int, Long
 * and extension overloads all delegate to one base function each. Their @JvmName annotations keep
 * their JVM signatures apart from the plain functions of the same name.
 */
package com.selravel.savetime.utils

import java.util.Calendar

/*
 * Labels for lengths given in seconds. Each exists as a plain function and as an extension, as
 * the screens call both forms.
 */

/** Countdown "HH:MM:SS", e.g. 3725 gives "01:02:05"; hours go past 99 when needed. */
fun formatHHMMSS(seconds: Long): String {
    // Negative input is clamped to 0, so an overrun countdown shows "00:00:00" instead of negative
    // parts.
    val s = seconds.coerceAtLeast(0)
    return "%02d:%02d:%02d".format(s / 3600, s % 3600 / 60, s % 60)
}

@JvmName("formatHHMMSSOf")
fun Long.formatHHMMSS(): String = formatHHMMSS(this)

/** Usage length in words: 5400 gives "1小时30分钟", 1500 "25分钟", under a minute "0分钟". */
fun secondToHm(seconds: Long): String {
    // Input here is not clamped: -90 gives hours 0 and minutes -1, so the result is "-1分钟",
    // because Kotlin division truncates toward zero.
    val hours = seconds / 3600
    val minutes = seconds % 3600 / 60
    return if (hours > 0) "${hours}小时${minutes}分钟" else "${minutes}分钟"
}

fun secondToHm(seconds: Int): String = secondToHm(seconds.toLong())

@JvmName("secondToHmOf")
fun Long.secondToHm(): String = secondToHm(this)

/**
 * Sharing the JVM name secondToHmOf with the Long form works because the receiver types make the
 * two signatures differ.
 */
@JvmName("secondToHmOf")
fun Int.secondToHm(): String = secondToHm(this.toLong())

/** Usage length in short English units: 5400 gives "1h30m", 1500 "25m". */
fun secondToHmEnglish(seconds: Long): String {
    val hours = seconds / 3600
    val minutes = seconds % 3600 / 60
    return if (hours > 0) "${hours}h${minutes}m" else "${minutes}m"
}

fun secondToHmEnglish(seconds: Int): String = secondToHmEnglish(seconds.toLong())

/** A length or a time of day as "HH:MM", e.g. 5400 gives "01:30" and 30600 "08:30". */
fun secondToSimpleHm(seconds: Long): String =
    TimeUtil.formatHHMM((seconds / 3600).toInt(), (seconds % 3600 / 60).toInt())

/**
 * Hours are not wrapped at 24 by these forms, so 90000 seconds gives "25:00".
 */
fun secondToSimpleHm(seconds: Int): String = secondToSimpleHm(seconds.toLong())

@JvmName("secondToSimpleHmOf")
fun Int.secondToSimpleHm(): String = secondToSimpleHm(this.toLong())

@JvmName("secondToSimpleHmOf")
fun Long.secondToSimpleHm(): String = secondToSimpleHm(this)

/** A statistic length in the largest fitting unit: "45秒", "25分钟", "1小时30分钟". */
fun secondFormat(seconds: Int): String = when {
    // The boundaries are exact: 59 gives "59秒", 60 gives "1分钟", 3599 gives "59分钟", and 3600 gives
    // "1小时0分钟", because the last branch always prints minutes.
    seconds < 60 -> "${seconds}秒"
    seconds < 3600 -> "${seconds / 60}分钟"
    else -> "${seconds / 3600}小时${seconds % 3600 / 60}分钟"
}

@JvmName("secondFormatOf")
fun Int.secondFormat(): String = secondFormat(this)

/**
 * The clock time of [endMillis] told relative to the day of [now]: "今天 14:30", "明天 08:00",
 * "后天 08:00", or "3月12日 08:00" further on. [nowMillis] is the moment [now] stands for.
 */
fun formatRelativeTime(now: Calendar, nowMillis: Long, endMillis: Long): String {
    // Every calendar is a clone of now, so the result follows now's time zone and now itself is
    // never changed.
    val today = now.clone() as Calendar
    today.timeInMillis = nowMillis
    // Truncating both moments to midnight compares calendar days, not 24-hour spans, so 23:50
    // today to 00:10 tomorrow counts as one day.
    today.set(Calendar.HOUR_OF_DAY, 0)
    today.set(Calendar.MINUTE, 0)
    today.set(Calendar.SECOND, 0)
    today.set(Calendar.MILLISECOND, 0)
    val end = now.clone() as Calendar
    end.timeInMillis = endMillis
    val endDay = end.clone() as Calendar
    endDay.set(Calendar.HOUR_OF_DAY, 0)
    endDay.set(Calendar.MINUTE, 0)
    endDay.set(Calendar.SECOND, 0)
    endDay.set(Calendar.MILLISECOND, 0)
    var days = 0
    val cursor = today.clone() as Calendar
    // Stepping one day at a time with add handles month ends and daylight-saving days. The cap at
    // 3 ends the loop early, since every end three or more days ahead prints as a date. An end on
    // an earlier day never enters the loop and so reads as 今天.
    while (cursor.before(endDay) && days < 3) {
        cursor.add(Calendar.DAY_OF_MONTH, 1)
        days++
    }
    val clock = "%02d:%02d".format(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE))
    // An end two calendar days ahead gives 后天. From three days on, the month and day are printed,
    // with 1 added to the month because Calendar.MONTH counts from 0.
    return when (days) {
        0 -> "今天 $clock"
        1 -> "明天 $clock"
        2 -> "后天 $clock"
        else -> "${end.get(Calendar.MONTH) + 1}月${end.get(Calendar.DAY_OF_MONTH)}日 $clock"
    }
}
