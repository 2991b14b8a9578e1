/*
 * Deletes the user's account after two dialogs, each shown only from the previous one's positive
 * button. The delete request runs on the IO dispatcher, and the result is handled on the main
 * thread. A 200 code leads to the same exit as LogoutClick: toast, LoginActivity, the
 * "closeMainActivity" broadcast, logoutAll on IO, then finish(). Any other code only shows the
 * server's message.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.ClickCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.selravel.savetime.mvvm.view.LoginActivity
import kotlinx.coroutines.withContext
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.logoutAll

/**
 * Both confirmation dialogs must be accepted before the deletion request is sent. Either negative
 * button stops without sending it.
 */
class LogoutWarningClick(private val activity: UserInfoActivity) : ClickCallback {
    override fun onclick() {
        AlertDialogBuilder(activity).apply {
            setTitle("第二次警告")
            setMessage("必读！！！该操作不可逆请您确认真的不再需要本软件。")
            setPositiveButton("确定注销") {
                AlertDialogBuilder(activity).apply {
                    setTitle("最后一次提示")
                    setMessage(
                        "即将清空您的账号数据，感谢您一直以来对《"
                                + com.blankj.utilcode.util.AppUtils.getAppName() + "》的支持，来日方长，我们有缘再见。"
                    )
                    setPositiveButton("确定注销") {
                        // The network call stays off the main thread. The UI calls below are
                        // wrapped in withContext(Dispatchers.Main).
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                val data = activity.viewModel.getRepository().delete()
                                withContext(Dispatchers.Main) {
                                    // Only code 200 counts as success. For example, 401 or 500
                                    // shows data.msg and leaves the user on this screen, still
                                    // logged in locally.
                                    if (data.code != 200) {
                                        MyToastUtil.showError(activity.applicationContext, data.msg)
                                    } else {
                                        MyToastUtil.showSuccess(activity.applicationContext, "注销成功")
                                        val intent = Intent(activity, LoginActivity::class.java)
                                        // Same launch flags as LogoutClick: they are added only
                                        // when this stored boolean is true and default to off.
                                        if (SPUtils.getInstance().getBoolean("lkjefpoijggfhjs", false)) {
                                            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                                            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                        }
                                        activity.startActivity(intent)
                                        com.jeremyliao.liveeventbus.LiveEventBus.get("closeMainActivity", String::class.java)
                                            .post("")
                                        // This hops back to IO from inside the Main block.
                                        // activity.finish() waits until logoutAll has returned.
                                        withContext(Dispatchers.IO) {
                                            logoutAll()
                                        }
                                        activity.finish()
                                    }
                                }

                            } catch (e: Exception) {
                                ToastUtils.showShort(e.message)
                            }
                        }
                    }
                    setNegativeButton("我再想想") {}
                    // This show() runs inside the first dialog's positive callback, so the final
                    // dialog is created only after the first one is confirmed.
                    show()
                }
            }
            setNegativeButton("我再想想") {}
            show()
        }
    }
}
