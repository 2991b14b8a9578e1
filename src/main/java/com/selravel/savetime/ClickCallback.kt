/*
 * Single-method callbacks for dialog buttons. As fun interfaces, both accept a Kotlin lambda, and
 * the aliases are further names for the same two types.
 */
package com.selravel.savetime

/**
 * Click on a dialog's confirming (positive, neutral or single) button.
 */
fun interface ClickCallback {
    /**
     * Takes no arguments: the dialog only reports that the button was pressed.
     */
    fun onclick()
}

/**
 * Click on a dialog's cancelling (negative) button.
 */
fun interface CancelListener {
    fun onclick()
}

/** Same callback as [ClickCallback], under the name some screens use. */
typealias OnPositiveClickListener = ClickCallback

/** Same callback as [CancelListener], under the name some screens use. */
typealias OnNegativeClickListener = CancelListener

/** Same callback as [CancelListener]: the cancel button of the limit dialogs resets the limit. */
typealias OnResetListener = CancelListener
