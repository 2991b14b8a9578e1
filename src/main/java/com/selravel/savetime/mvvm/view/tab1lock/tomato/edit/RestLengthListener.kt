/*
 * Stores a length picked in the time dialog as the tomato's rest length, marks the activity as
 * changed, and displays it using TimeUtil formatting.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.widget.TextView
import com.selravel.savetime.TimeSelectDialog
import com.selravel.savetime.utils.TimeUtil

internal class RestLengthListener(
    private val activity: EditTomatoActivity,
    private val view: TextView
) : TimeSelectDialog.TimeSelectListener {
    override fun onTimeSelected(index: Int) {
        activity.hasChanges = true
        activity.tomato.tomatoRestLength = index
        view.text = TimeUtil.formatHHMMSimple(activity.tomato.tomatoRestLength)
    }
}
