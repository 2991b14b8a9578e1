package com.selravel.savetime

/**
 * The material-dialogs dialog under the app-package name some callers write out.
 */
typealias MaterialDialog = com.afollestad.materialdialogs.MaterialDialog
