package com.selravel.savetime

import android.text.InputType
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.datetime.datePicker
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItems
import java.util.Calendar

/**
 * Adds a text field to a material dialog; [callback] gets the text when the positive button is
 * pressed. An empty text keeps the positive button disabled unless [allowEmpty].
 */
object DialogBuilder {
    fun input(
        dialog: MaterialDialog,
        hint: String? = null,
        inputType: Int = InputType.TYPE_CLASS_TEXT,
        maxLength: Int? = null,
        allowEmpty: Boolean = false,
        callback: (MaterialDialog, CharSequence) -> Unit
    ): MaterialDialog = dialog.input(
        hint = hint,
        inputType = inputType,
        maxLength = maxLength,
        allowEmpty = allowEmpty,
        callback = callback
    )
}

/**
 * Turns a material dialog into a list; [selection] gets the index and text of the tapped item.
 */
object ListDialog {
    fun setItems(
        dialog: MaterialDialog,
        items: List<CharSequence>,
        selection: (MaterialDialog, Int, CharSequence) -> Unit
    ): MaterialDialog = dialog.listItems(items = items, selection = selection)
}

/**
 * Turns a material dialog into a date picker; [callback] gets the picked date.
 */
object TimeDialog {
    fun pickDate(
        dialog: MaterialDialog,
        callback: (MaterialDialog, Calendar) -> Unit
    ): MaterialDialog = dialog.datePicker(dateCallback = callback)
}
