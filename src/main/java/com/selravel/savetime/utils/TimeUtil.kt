/*
 * Zero-padded HH:MM labels and Chinese length labels built from hours and minutes or from a minute
 * count; the English short form passes straight through to secondToHmEnglish.
 */
package com.selravel.savetime.utils

/**
 * Clock and duration labels of the lock screens and editors.
 */
object TimeUtil {
    /** A time of day as "HH:MM", e.g. (8, 5) gives "08:05". */
    fun formatHHMM(hour: Int, minute: Int): String = "%02d:%02d".format(hour, minute)

    /** A number of minutes as "HH:MM", e.g. 125 gives "02:05". */
    fun formatHHMM(minutes: Int): String = formatHHMM(minutes / 60, minutes % 60)

    /**
     * Delegates to the Int form; hours are neither capped nor wrapped, so 6000 minutes gives
     * "100:00".
     */
    fun formatHHMM(minutes: Long): String = formatHHMM(minutes.toInt())

    /** A length in minutes in words: 25 gives "25分钟", 60 "1小时", 90 "1小时30分钟". */
    fun formatHHMMSimple(minutes: Int): String {
        // Integer division gives the parts: 0 gives "0分钟", and 120 gives "2小时" with the zero
        // minutes left out.
        val hours = minutes / 60
        val rest = minutes % 60
        return when {
            hours == 0 -> "${rest}分钟"
            rest == 0 -> "${hours}小时"
            else -> "${hours}小时${rest}分钟"
        }
    }

    /** A length in seconds in short English units: 5400 gives "1h30m", 1500 "25m", 45 "0m". */
    fun formatHHMMSimpleEn(seconds: Int): String = secondToHmEnglish(seconds)
}
