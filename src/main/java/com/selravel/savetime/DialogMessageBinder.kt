package com.selravel.savetime

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

class DialogMessageBinder(
    private val dialog: MaterialDialog,
    val messageView: TextView
) {

    private var htmlEnabled: Boolean = false

    /**
     * setMessage reads htmlEnabled, so this must be called first. The transformation method is set
     * only when a callback is given.
     */
    fun enableLinks(onLinkClick: Function1<String?, Unit>? = null): DialogMessageBinder {
        htmlEnabled = true
        onLinkClick?.let {
            messageView.transformationMethod = LinkTransformationMethod(it)
        }
        messageView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }

    fun setLineMultiplier(multiplier: Float): DialogMessageBinder {
        messageView.setLineSpacing(0f, multiplier)
        return this
    }

    fun setMessage(@StringRes text: Int?, str: CharSequence?) {
        val textToDisplay = parseText(str, htmlEnabled)
        // A non-null str takes priority; the string resource is resolved only when str is null.
        messageView.text = textToDisplay ?: DialogUtils.resolveText(
            dialog = dialog,
            textRes = text,
            allowSimpleTags = htmlEnabled
        )
    }

    private fun parseText(str: CharSequence?, allowsTags: Boolean): CharSequence? =
        str?.let {
            // HTML tags are parsed only when links are enabled; otherwise str is shown as it is.
            if (allowsTags) Html.fromHtml(str.toString()) else str
        }

}
