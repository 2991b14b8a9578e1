/*
 * Builds a fresh NumberPicker inside a MaterialDialog on every show, seeded from min, max and
 * value. Confirming writes the picked number back to value and passes it to the listener, so a
 * dialog shown again starts where the user left off.
 */
package com.selravel.savetime

import android.content.Context
import android.widget.NumberPicker
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

/**
 * Picks a whole number between [min] and [max] (both included), starting at [value]; the listener
 * gets the number when the user confirms.
 */
class CountDialog(private val context: Context) {

    interface CountListener {
        fun onCountSelected(count: Int)
    }

    /**
     * The JVM setter is renamed so it does not clash with the explicit setMax below; the same
     * holds for min and setMin.
     */
    @set:JvmName("assignMax")
    var max: Int = 100

    @set:JvmName("assignMin")
    var min: Int = 0

    var value: Int = 0

    private var listener: CountListener? = null

    fun setMax(max: Int) {
        this.max = max
    }

    fun setMin(min: Int) {
        this.min = min
    }

    /** Same as assigning [value]: the number the picker starts on. */
    fun setCount(count: Int) {
        value = count
    }

    fun setListener(listener: CountListener) {
        this.listener = listener
    }

    fun show(): MaterialDialog {
        val picker = NumberPicker(context)
        // min must not exceed max, because the coerceIn below throws otherwise.
        picker.minValue = min
        picker.maxValue = max
        // A start value outside the range is shown at the nearest end.
        picker.value = value.coerceIn(min, max)
        // Scrolling stops at min and max instead of cycling from one end to the other.
        picker.wrapSelectorWheel = false
        val dialog = MaterialDialog(context)
            .cornerRadius(8f)
            .customView(view = picker, noVerticalPadding = false)
            .positiveButton(text = "确定") {
                // Clearing focus commits a number typed into the picker's text field before its
                // value is read.
                picker.clearFocus()
                value = picker.value
                listener?.onCountSelected(picker.value)
            }
            .negativeButton(text = "取消")
        dialog.show()
        return dialog
    }
}
