/*
 * Stores the dialog settings in fields and builds a fresh MaterialDialog from them only when
 * show() is called, so setters called after show() affect only the next show(). Each button is
 * added only if its callback was set, and the cancelable flag governs both the back key and
 * outside touches. The last dialog shown is remembered so that dismiss() can close it.
 */
package com.selravel.savetime

import android.content.Context
import android.content.Intent
import android.view.Gravity
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Collects a title, a message and up to three buttons, then shows them in a material dialog.
 * The setters exist under both spellings the screens use (setTitle / title ...). A button callback
 * runs after the dialog has closed itself.
 */
class AlertDialogBuilder(private val context: Context) {

    /**
     * Lets screens pass a fragment. requireContext throws if the fragment is not attached when the
     * builder is constructed.
     */
    constructor(fragment: Fragment) : this(fragment.requireContext())

    private var title: String? = null
    private var message: CharSequence? = null
    private var gravity: Int = Gravity.CENTER
    private var cancelable = true
    private var positiveText: String? = null
    private var positive: ClickCallback? = null
    private var negativeText: String? = null
    private var negative: CancelListener? = null
    private var neutralText: String? = null
    private var neutral: ClickCallback? = null
    /**
     * Holds the dialog from the latest show() and is null until then.
     */
    private var shown: MaterialDialog? = null

    fun requireContext(): Context = context

    fun startActivity(intent: Intent) {
        context.startActivity(intent)
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun title(title: String) = setTitle(title)

    fun setMessage(message: CharSequence) {
        this.message = message
    }

    fun message(message: CharSequence) = setMessage(message)

    /**
     * Gravity of the message text, e.g. Gravity.START for long left-aligned notes.
     */
    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun gravity(gravity: Int) = setGravity(gravity)

    fun setMessageGravity(gravity: Int) = setGravity(gravity)

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun cancelable(cancelable: Boolean) = setCancelable(cancelable)

    /** The button in the negative one's place, on the left. */
    fun leftButton(text: String, callback: ClickCallback) = setNegativeButton(text) { callback.onclick() }

    /** The button in the positive one's place, on the right. */
    fun rightButton(text: String, callback: ClickCallback) = setPositiveButton(text, callback)

    /**
     * Calling this again replaces both the text and the callback, so only one positive button is
     * ever kept.
     */
    fun setPositiveButton(text: String = DEFAULT_CONFIRM, callback: ClickCallback) {
        positiveText = text
        positive = callback
    }

    fun positiveButton(text: String, callback: ClickCallback) = setPositiveButton(text, callback)

    /** A single confirming button labelled "确定". */
    fun setConfirmButton(callback: ClickCallback) = setPositiveButton(DEFAULT_CONFIRM, callback)

    fun confirmButton(callback: ClickCallback) = setConfirmButton(callback)

    /**
     * The negative button takes a CancelListener rather than a ClickCallback; leftButton wraps a
     * ClickCallback into one.
     */
    fun setNegativeButton(text: String = DEFAULT_CANCEL, callback: CancelListener) {
        negativeText = text
        negative = callback
    }

    fun negativeButton(text: String, callback: CancelListener) = setNegativeButton(text, callback)

    /** The neutral button, labelled "确定" as the prompts that use it tell the user. */
    fun setNeutralButton(callback: ClickCallback) {
        neutralText = DEFAULT_CONFIRM
        neutral = callback
    }

    fun show(): MaterialDialog {
        val dialog = MaterialDialog(context).cornerRadius(8f)
        title?.let { dialog.title(text = it) }
        // The gravity is applied to the message view when the message is set, using whatever
        // gravity was stored by the time show() runs.
        message?.let { text ->
            dialog.message(text = text) { messageTextView.gravity = gravity }
        }
        positive?.let { callback ->
            dialog.positiveButton(text = positiveText) { callback.onclick() }
        }
        negative?.let { callback ->
            dialog.negativeButton(text = negativeText) { callback.onclick() }
        }
        neutral?.let { callback ->
            dialog.neutralButton(text = neutralText) { callback.onclick() }
        }
        // With cancelable false, neither the back key nor a touch outside closes the dialog; only
        // a button or dismiss() does.
        dialog.cancelable(cancelable)
        dialog.cancelOnTouchOutside(cancelable)
        dialog.show()
        shown = dialog
        return dialog
    }

    /** Closes the dialog that show() opened. */
    fun dismiss() {
        // Does nothing before the first show(). After several show() calls it closes only the
        // latest dialog.
        shown?.dismiss()
    }

    private companion object {
        const val DEFAULT_CONFIRM = "确定"
        const val DEFAULT_CANCEL = "取消"
    }
}
