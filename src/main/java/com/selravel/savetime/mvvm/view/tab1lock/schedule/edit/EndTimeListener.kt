/*
 * Applies a time picked in the dialog as the schedule's end time, shows it in the given text view
 * and flags unsaved changes.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import android.widget.TextView
import com.selravel.savetime.TimeSelectDialog
import com.selravel.savetime.utils.TimeUtil

class EndTimeListener(
    private val activity: EditScheduleActivity,
    private val textView: TextView
) : TimeSelectDialog.TimeSelectListener {
    override fun onTimeSelected(minutesOfDay: Int) {
        // minutesOfDay counts from midnight, so 605 splits into hour 10 and minute 5.
        activity.schedule.endHour = minutesOfDay / 60
        activity.schedule.endMinute = minutesOfDay % 60
        textView.text = TimeUtil.formatHHMM(
            activity.schedule.endHour, activity.schedule.endMinute
        )
        activity.hasUnsavedChanges = true
    }
}
