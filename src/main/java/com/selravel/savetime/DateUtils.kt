package com.selravel.savetime

import java.util.Calendar

/**
 * Field readers for a picked date. [month] is zero-based, as in [Calendar.MONTH].
 */
object DateUtils {
    fun year(calendar: Calendar): Int = calendar.get(Calendar.YEAR)

    fun month(calendar: Calendar): Int = calendar.get(Calendar.MONTH)

    fun day(calendar: Calendar): Int = calendar.get(Calendar.DAY_OF_MONTH)
}
