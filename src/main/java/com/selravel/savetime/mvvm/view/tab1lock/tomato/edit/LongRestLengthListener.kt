/*
 * Stores a length picked in the time dialog as the tomato's long-rest length, flags unsaved
 * changes, and shows it through TimeUtil formatting.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.widget.TextView
import com.selravel.savetime.TimeSelectDialog
import com.selravel.savetime.utils.TimeUtil

internal class LongRestLengthListener(
    private val activity: EditTomatoActivity,
    private val view: TextView
) : TimeSelectDialog.TimeSelectListener {
    override fun onTimeSelected(index: Int) {
        activity.hasChanges = true
        // The dialog's index is stored as the length itself, with no conversion.
        activity.tomato.tomatoLongRestLength = index
        view.text = TimeUtil.formatHHMMSimple(activity.tomato.tomatoLongRestLength)
    }
}
