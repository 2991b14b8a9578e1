/*
 * Works in minutes of the day from the device clock. It finds how far off the next start is and,
 * for a weekly schedule, whether that start falls on a day the schedule runs. A one-off schedule
 * within the hour is locked on any day.
 */
package com.selravel.savetime

import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import java.util.Calendar

/**
 * The "禁止修改" option of a schedule: an active schedule that has it may not be switched, edited
 * or deleted within the hour before it next starts.
 */
object ScheduleGuard {

    private const val LOCKED_MINUTES = 60

    fun isEditLocked(scheduleWithSub: ScheduleWithSub): Boolean {
        val schedule = scheduleWithSub.schedule
        if (!schedule.isDenyChange || !schedule.validate) return false
        val now = Calendar.getInstance()
        val nowMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val startMinute = schedule.startHour * 60 + schedule.startMinute
        // The next start is today, or tomorrow when today's has passed (e.g. 00:30 seen at 23:45).
        val startsTomorrow = startMinute < nowMinute
        // Example: 00:30 seen at 23:45 gives 30 + 1440 - 1425 = 45 minutes, so it is locked; a
        // start equal to now gives 0 and is locked too.
        val minutesToStart = if (startsTomorrow) startMinute + 24 * 60 - nowMinute else startMinute - nowMinute
        if (minutesToStart > LOCKED_MINUTES) return false
        if (!schedule.isRecycle) return true
        val today = now.get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so today % 7 + 1 is the next day and
        // turns 7 into 1.
        return runsOn(schedule, if (startsTomorrow) today % 7 + 1 else today)
    }

    /** Whether a weekly schedule runs on [day], a Calendar.DAY_OF_WEEK value. */
    fun runsOn(schedule: Schedule, day: Int) = when (day) {
        Calendar.SUNDAY -> schedule.sunday
        Calendar.MONDAY -> schedule.monday
        Calendar.TUESDAY -> schedule.tuesday
        Calendar.WEDNESDAY -> schedule.wednesday
        Calendar.THURSDAY -> schedule.thursday
        Calendar.FRIDAY -> schedule.friday
        else -> schedule.saturday
    }
}
