/*
 * Turns an unbind response into feedback: a success toast and a user-info refresh, or an error
 * toast.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.mvvm.model.net.api.ApiResponse

class UnbindWxResultHandler(
    private val response: ApiResponse<Any>,
    private val activity: UserInfoActivity
) {
    operator fun invoke() {
        // Success means exactly code 200; other codes show response.msg and skip the user-info
        // refresh.
        if (response.code == 200) {
            MyToastUtil.showSuccess(activity.applicationContext, "解绑成功")
            UserInfoActivity.getViewModel(activity).refreshUserInfo()
        } else {
            MyToastUtil.showError(activity.applicationContext, response.msg)
        }
    }
}
