/*
 * Writes the count chosen in the count dialog into tomatoLongRestPerCount, flags unsaved changes,
 * and updates the label.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.widget.TextView
import com.selravel.savetime.CountDialog

internal class LongRestCountListener(
    private val activity: EditTomatoActivity,
    private val view: TextView
) : CountDialog.CountListener {
    override fun onCountSelected(index: Int) {
        activity.hasChanges = true
        activity.tomato.tomatoLongRestPerCount = index
        // The label is the stored value followed by 个, so a pick of 4 shows "4个".
        view.text = "${activity.tomato.tomatoLongRestPerCount}个"
    }
}
