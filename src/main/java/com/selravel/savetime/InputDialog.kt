/*
 * Wraps a MaterialDialog that has one text field titled 请输入 and passes the confirmed text to an
 * optional listener.
 */
package com.selravel.savetime

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input

/**
 * Asks for one line of text; the listener gets it when the user confirms.
 */
class InputDialog(private val context: Context) {

    interface InputDialogListener {
        fun onInput(text: String)
    }

    private var listener: InputDialogListener? = null

    fun setListener(listener: InputDialogListener) {
        this.listener = listener
    }

    fun show(): MaterialDialog {
        val dialog = MaterialDialog(context).cornerRadius(8f).title(text = "请输入")
        // The lambda reads listener only when the user confirms, so a listener set after show is
        // still called. With no listener set, the text is dropped.
        return dialog.input { _, text -> listener?.onInput(text.toString()) }
            .positiveButton(text = "确定")
            .negativeButton(text = "取消")
            .also { it.show() }
    }
}
