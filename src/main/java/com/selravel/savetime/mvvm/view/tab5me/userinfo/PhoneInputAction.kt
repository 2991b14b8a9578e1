/*
 * Handles a phone number typed into a MaterialDialog by running a two-step binding flow on the
 * activity's lifecycle scope. The number goes to sendSmsCode on the IO dispatcher. On code 200, a
 * second dialog asks for a 4-digit code, and that code plus the first number go to bindPhone,
 * again on IO. Results come back on the main thread as toasts. A successful bind reloads user
 * info, and exceptions from either call show as short toasts.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import android.text.InputType
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.MaterialDialog
import com.selravel.savetime.utils.MyToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PhoneInputAction(private val activity: UserInfoActivity) : Function2<MaterialDialog, CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, input: CharSequence) {
        // Tied to lifecycleScope, so the work is cancelled when the activity is destroyed; IO
        // keeps the network call off the main thread.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val network = activity.loginViewModel.loginRepository.sendSmsCode(1, input.toString())

                // Toasts and the follow-up dialog touch UI, so this part runs on Main.
                withContext(Dispatchers.Main) {
                    if (network.code == 200) {
                        MyToastUtil.showSuccess(activity.applicationContext, "短信验证码已发送")

                        // 弹出验证码输入框
                            MaterialDialog(activity)
                                .cornerRadius(8f)
                                .title(text = "输入验证码")
                                .input(
                            hint = "验证码",
                            inputType = InputType.TYPE_CLASS_PHONE,
                            maxLength = 4,
                            allowEmpty = false) { _, code ->
                            activity.lifecycleScope.launch(Dispatchers.IO) {
                                // The phone input is captured from the outer call, so the number
                                // bound is the same one the SMS code was sent to.
                                try {
                                    val network =
                                            activity.viewModel.accountRepository.bindPhone(
                                                    input.toString(),
                                                    code.toString()
                                            )

                                    withContext(Dispatchers.Main) {
                                        if (network.code == 200) {
                                            MyToastUtil.showSuccess(activity.applicationContext, "修改成功")
                                            // Reloads user info so the screen shows the newly
                                            // bound number.
                                            activity.viewModel.loadUserInfo()
                                        } else {
                                            MyToastUtil.showError(activity.applicationContext, network.msg)
                                        }
                                    }
                                } catch (e: Exception) {
                                    ToastUtils.showShort(e.message)
                                }
                            }
                        }
                            .positiveButton(text = "确定")
                            .negativeButton(text = "取消")
                            .show()

                    } else {
                        MyToastUtil.showError(activity.applicationContext, network.msg)
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showShort(e.message)
            }
        }
    }
}
