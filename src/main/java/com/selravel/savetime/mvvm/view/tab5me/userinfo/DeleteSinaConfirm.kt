/*
 * Adapts a dialog callback so that confirming a MaterialDialog calls
 * UserInfoActivity.callDeleteSina with the held activity; the dialog argument is unused.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.afollestad.materialdialogs.MaterialDialog

internal class DeleteSinaConfirm(private val activity: UserInfoActivity) : Function1<MaterialDialog, Unit> {
    override fun invoke(it: MaterialDialog): Unit {
        UserInfoActivity.callDeleteSina(activity)
        return Unit
    }
}
