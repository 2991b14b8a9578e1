/*
 * Sends a nickname entered in a dialog to the repository on an IO coroutine, then reports the
 * reply on the main thread and refreshes the view model only on success.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.selravel.savetime.utils.MyToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 昵称输入处理器（扩展函数）
 *
 * 在IO协程中提交修改，回到主线程提示结果并刷新
 */
internal fun UserInfoActivity.NicknameInputHandler(): NicknameInputHandler {
    return NicknameInputHandler(this)
}

/**
 * 昵称输入处理器（独立类）
 */
internal class NicknameInputHandler(private val activity: UserInfoActivity) : Function2<MaterialDialog, CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, input: CharSequence) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = activity.viewModel.repository.updateNickname(input.toString())
                withContext(Dispatchers.Main) {
                    // Code 200 counts as success; any other code shows the reply's msg instead.
                    if (res.code == 200) {
                        MyToastUtil.showSuccess(activity.applicationContext, "修改成功")
                        activity.viewModel.refresh()
                    } else {
                        MyToastUtil.showError(activity.applicationContext, res.msg)
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showShort(e.message)
            }
        }
    }
}
