/*
 * Suspend function object that closes the activity's dialog through MyUtil.hideDialog; the scope
 * argument goes unused.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.selravel.savetime.utils.MyUtil
import kotlinx.coroutines.CoroutineScope

internal class HideProgressTask(private val activity: UserInfoActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MyUtil.hideDialog(activity.dialog)
    }
}
