/*
 * Shows a list dialog of actions for one white-list app, titled with that app's name, and forwards
 * the chosen action to whichever listener was set. The app and the listeners must be set before
 * show(), because the title and choices are bound then; an unset listener makes its action do
 * nothing. Choosing the limit entry opens a TimeSelectDialog preset from the app's current limit,
 * and its result goes to the set-limit listener in minutes.
 */
package com.selravel.savetime

import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.utils.getAppName

/**
 * The actions on one app of a white-list: remove it, clear its daily limit, or set a daily limit
 * (hours and minutes, handed on in minutes). Each action goes to its listener.
 */
open class ActionDialog(private val fragment: Fragment) {

    interface OnRemoveListener {
        fun onclick()
    }

    interface OnClearLimitListener {
        fun onclick()
    }

    interface OnSetLimitListener {
        fun onSetLimit(limitMin: Int)
    }

    private var whiteApp: WhiteApp? = null
    private var onRemove: OnRemoveListener? = null
    private var onClearLimit: OnClearLimitListener? = null
    private var onSetLimit: OnSetLimitListener? = null

    fun setWhiteApp(whiteApp: WhiteApp) {
        this.whiteApp = whiteApp
    }

    fun setOnRemoveListener(listener: OnRemoveListener) {
        onRemove = listener
    }

    fun setOnClearLimitListener(listener: OnClearLimitListener) {
        onClearLimit = listener
    }

    fun setOnSetLimitListener(listener: OnSetLimitListener) {
        onSetLimit = listener
    }

    fun show(): MaterialDialog {
        val dialog = MaterialDialog(fragment.requireContext()).cornerRadius(8f)
        whiteApp?.let { dialog.title(text = getAppName(it.pkg)) }
        // The index follows the order of this list: 0 removes, 1 clears the limit, and any other
        // index opens the limit picker. Reordering the labels changes which listener runs.
        return dialog.listItems(items = listOf("移除", "取消每日限额", "设置每日限额")) { _, index, _ ->
            when (index) {
                0 -> onRemove?.onclick()
                1 -> onClearLimit?.onclick()
                else -> showLimitPicker()
            }
        }.also { it.show() }
    }

    private fun showLimitPicker() {
        val dialog = TimeSelectDialog(fragment)
        // Opens on the current limit, or on one hour when there is none.
        val current = whiteApp?.maxLen?.takeIf { it >= 0 } ?: 60
        // The wheels split the limit in minutes: a stored 90 gives hour 1 and minute 30, and a
        // negative maxLen falls back to 60, giving hour 1 and minute 0.
        dialog.setSelectedHour(current / 60)
        dialog.setSelectedMinute(current % 60)
        dialog.setListener(object : TimeSelectDialog.TimeSelectListener {
            override fun onTimeSelected(totalMinutes: Int) {
                onSetLimit?.onSetLimit(totalMinutes)
            }
        })
        dialog.showDialog()
    }
}
