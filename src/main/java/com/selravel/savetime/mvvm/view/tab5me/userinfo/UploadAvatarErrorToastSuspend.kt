/*
 * Shows the msg of a failed API response as an error toast through the activity's application
 * context.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.utils.MyToastUtil

//====================出异常了====》显示错误信息======================在主线程中执行========
internal suspend inline fun UploadAvatarErrorToastSuspend(
    activity: UserInfoActivity,
    result: ApiResponse<*>
) {
    MyToastUtil.showError(
        activity.applicationContext,
        result.msg
    )
}
