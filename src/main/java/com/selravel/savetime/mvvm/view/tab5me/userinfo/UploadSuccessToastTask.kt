/*
 * Suspend function object that shows a success toast using the activity's application context; the
 * coroutine scope it receives goes unused.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.selravel.savetime.utils.MyToastUtil
import kotlinx.coroutines.CoroutineScope

internal class UploadSuccessToastTask(private val activity: UserInfoActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MyToastUtil.showSuccess(
            activity.applicationContext,
            "更改成功"
        )
    }
}
