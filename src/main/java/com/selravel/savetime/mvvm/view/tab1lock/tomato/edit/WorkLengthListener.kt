/*
 * Stores a positive length picked in the time dialog as the tomato's work length, marks unsaved
 * changes, and shows it through TimeUtil formatting.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.widget.TextView
import com.selravel.savetime.TimeSelectDialog
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.TimeUtil

internal class WorkLengthListener(
    private val activity: EditTomatoActivity,
    private val view: TextView
) : TimeSelectDialog.TimeSelectListener {
    override fun onTimeSelected(index: Int) {
        // A pick of zero or less changes nothing: an error toast is shown and the previous length
        // stays.
        if (index > 0) {
            activity.hasChanges = true
            activity.tomato.tomatoWorkLength = index
            view.text = TimeUtil.formatHHMMSimple(activity.tomato.tomatoWorkLength)
        } else {
            MyToastUtil.showError(activity.applicationContext, "时长必须大于0")
        }
    }
}
