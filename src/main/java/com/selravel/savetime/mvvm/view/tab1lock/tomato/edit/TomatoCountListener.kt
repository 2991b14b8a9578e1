/*
 * Sets the tomato count from the count dialog, flags the activity as changed, and labels the view
 * with the count and 个.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.widget.TextView
import com.selravel.savetime.CountDialog

internal class TomatoCountListener(
    private val activity: EditTomatoActivity,
    private val view: TextView
) : CountDialog.CountListener {
    override fun onCountSelected(index: Int) {
        activity.hasChanges = true
        activity.tomato.tomatoCount = index
        view.text = "${activity.tomato.tomatoCount}个"
    }
}
