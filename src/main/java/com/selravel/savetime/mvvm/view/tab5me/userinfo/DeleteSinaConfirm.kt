package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.selravel.savetime.Function1
import com.selravel.savetime.Lambda
import com.selravel.savetime.MaterialDialog
import com.selravel.savetime.Unit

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
