package com.selravel.savetime

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss

/**
 * Runs [callback] when the dialog has closed, however it was closed.
 */
fun MaterialDialog.onDialogCallback(callback: (MaterialDialog) -> Unit): MaterialDialog =
    onDismiss(callback)
