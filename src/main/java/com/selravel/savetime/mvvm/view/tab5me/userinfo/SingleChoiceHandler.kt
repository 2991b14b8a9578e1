/*
 * Applies the option picked in a single-choice dialog: the chosen item's text goes to the
 * repository on an IO coroutine, and the reply is shown on the main thread, with a view model
 * refresh only when the code is 200.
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
 * 单选选择处理器（扩展函数）
 *
 * 在IO协程中提交修改，回到主线程提示结果并刷新
 */
internal fun UserInfoActivity.SingleChoiceHandler(): SingleChoiceHandler {
    return SingleChoiceHandler(this)
}

/**
 * 单选选择处理器（独立类）
 */
internal class SingleChoiceHandler(private val activity: UserInfoActivity) :
    Function3<MaterialDialog, Int, CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        // Work launched on lifecycleScope is cancelled when the activity's lifecycle is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The submitted value is the item's text, so two items with identical text submit
                // the same value.
                val res = activity.viewModel.repository.updateChoice(text.toString())
                withContext(Dispatchers.Main) {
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
