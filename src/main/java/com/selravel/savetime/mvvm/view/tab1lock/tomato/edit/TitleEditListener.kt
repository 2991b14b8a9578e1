/*
 * Takes text entered in the input dialog as the tomato's new title, marks unsaved changes, and
 * shows it in the title view.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.widget.TextView
import com.selravel.savetime.InputDialog

internal class TitleEditListener(
    private val activity: EditTomatoActivity,
    private val view: TextView
) : InputDialog.InputDialogListener {
    override fun onInput(text: String) {
        activity.hasChanges = true
        activity.tomato.title = text
        view.text = activity.tomato.title
    }
}
