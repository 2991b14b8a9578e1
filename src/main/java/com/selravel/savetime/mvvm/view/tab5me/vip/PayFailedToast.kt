/*
 * Shows a payment or redemption failure as an error toast that carries the server's message.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

import com.selravel.savetime.utils.MyToastUtil

internal fun showPayFailed(
    activity: VIP2Activity,
    payResponse: com.selravel.savetime.mvvm.model.net.api.ApiResponse<*>
) {
    MyToastUtil.showError(activity.applicationContext, payResponse.msg)
}
