/*
 * A (MaterialDialog) -> Unit callback, usable wherever the dialog library takes one, that forwards
 * to the activity.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Ignores the dialog argument and only calls the activity's callDeleteWx.
 */
internal class DeleteWxConfirm(private val activity: UserInfoActivity) : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        activity.callDeleteWx()
    }
}
