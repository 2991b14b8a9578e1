package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.blankj.utilcode.util.ToastUtils
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.model.CosXmlResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用于传数据库的过程
 */
internal suspend inline fun UploadAvatarSuspend(
    activity: UserInfoActivity,
    cosXmlResult: CosXmlResult,
    service: CosXmlService
) {
    // Any exception thrown in this block, including from the update call, ends in a short toast
    // with its message.
    try {
        val viewModel = activity.viewModel
        val accessUrl = cosXmlResult.accessUrl

        //存入数据库
        val result = viewModel.repository.updateAvatar(accessUrl)

        //更新数据库完成了，回到主线程
        // The progress is hidden before the result code is checked, so it goes away on both
        // success and failure.
        withContext(Dispatchers.Main, HideProgressTask(activity))

        // Only code 200 counts as success. Any other code shows the response message instead.
        if (result.code != 200) {
            //====================出异常了====》显示错误信息======================在主线程中执行========
            withContext(Dispatchers.Main) {
                UploadAvatarErrorToastSuspend(activity,result)
            }
        } else {
            //====================出正常了=======================在主线程中执行========
            withContext(Dispatchers.Main, UploadSuccessToastTask(activity))

            viewModel.dismissProgress()

        }
    } catch (e: Exception) {
        ToastUtils.showShort(e.message)
    } finally {
        // Release runs after either outcome, also when something above has thrown.
        service.release()
    }
}
