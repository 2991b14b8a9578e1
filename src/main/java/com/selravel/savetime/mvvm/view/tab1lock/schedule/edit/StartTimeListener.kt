/*
 * Applies a time picked in the dialog as the schedule's start time, updates the text view and
 * flags unsaved changes, like the end-time listener.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import android.widget.TextView
import com.selravel.savetime.TimeSelectDialog
import com.selravel.savetime.utils.TimeUtil

class StartTimeListener(
    private val activity: EditScheduleActivity,
    private val textView: TextView
) : TimeSelectDialog.TimeSelectListener {

    override fun onTimeSelected(minutesOfDay: Int) {
        // 90 minutes gives hour 1 and minute 30; both fields are set before the formatter reads
        // them back.
        activity.schedule.startHour = minutesOfDay / 60
        activity.schedule.startMinute = minutesOfDay % 60
        textView.text = TimeUtil.formatHHMM(
            activity.schedule.startHour, activity.schedule.startMinute
        )
        activity.hasUnsavedChanges = true
    }

}
