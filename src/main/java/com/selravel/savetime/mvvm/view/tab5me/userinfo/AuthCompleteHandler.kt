/*
 * Takes the map from a finished third-party authorization and sends its "uid" to the repository
 * bind call for QQ, WEIXIN or SINA. It then passes the response to that platform's result handler
 * on the main thread. Any other platform only gets an error toast.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.selravel.savetime.utils.MyToastUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthCompleteHandler(
    private val media: SHARE_MEDIA,
    private val activity: UserInfoActivity,
    private val map: Map<String, String>
) {
    suspend operator fun invoke() {
        // Binds the authorized account, then reports the result on the main thread
        when (media) {
            SHARE_MEDIA.QQ -> {
                // If the map has no "uid" entry, the !! throws NullPointerException before any
                // request is sent.
                val response = UserInfoActivity.getViewModel(activity).getRepository().bindQQ(map["uid"]!!)
                // The handler shows toasts and refreshes the view model, so it runs on Main, while
                // the bind call above stays on the caller's context.
                withContext(Dispatchers.Main) { BindResultHandler(response, activity).invoke() }
            }

            SHARE_MEDIA.WEIXIN -> {
                val response = UserInfoActivity.getViewModel(activity).getRepository().bindWeixin(map["uid"]!!)
                withContext(Dispatchers.Main) { BindWxResultHandler(response, activity).invoke() }
            }

            SHARE_MEDIA.SINA -> {
                val response = UserInfoActivity.getViewModel(activity).getRepository().bindSina(map["uid"]!!)
                withContext(Dispatchers.Main) { BindSinaResultHandler(response, activity).invoke() }
            }

            else -> {
                // No request is made here, and this toast is not switched to Main, so it runs on
                // whatever context invoked this handler.
                MyToastUtil.showError(activity.applicationContext, "未知平台")
            }
        }
    }
}
