package com.selravel.savetime.mvvm.view.tab5me.userinfo

import kotlin.Function1
import kotlin.jvm.internal.Lambda
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.Unit

/**
 * Dialog callback that ignores the dialog argument and only calls UserInfoActivity.callDeleteSina
 * for the held activity.
 */
internal class DeleteSinaConfirm(private val activity: UserInfoActivity) : Lambda<Unit>(1),
    Function1<MaterialDialog, Unit> {
    override fun invoke(it: MaterialDialog): Unit {
        UserInfoActivity.callDeleteSina(activity)
        return Unit
    }
}
