/*
 * Runs off the main thread, calling the API for redemption and then for a state refresh. It
 * switches to the main thread for every toast or dialog.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

import com.blankj.utilcode.util.ToastUtils
import com.selravel.savetime.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Redeems the entered code, then refreshes the account state; UI updates run on the main thread.
internal suspend fun exchangeCode(input: CharSequence, activity: VIP2Activity) {
    try {
        val result = ApiClient.api.duihuanma(input.toString())
        // A non-200 code stops the flow here with the server's message, and the refresh is
        // skipped.
        if (result.code != 200) {
            withContext(Dispatchers.Main) {
                showPayFailed(activity, result)
            }
            return
        }
        withContext(Dispatchers.Main) {
            showExchangeSuccess()
        }
        // The redemption result is passed as the payment response, so a failed refresh shows the
        // redemption's message.
        val refreshResponse = ApiClient.api.refreshState()
        withContext(Dispatchers.Main) {
            handlePaySucceed(activity, refreshResponse, result)
        }
    } catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            ToastUtils.showShort(exception.message)
        }
    }
}

internal fun showExchangeSuccess() {
    ToastUtils.showShort("兑换成功")
}
