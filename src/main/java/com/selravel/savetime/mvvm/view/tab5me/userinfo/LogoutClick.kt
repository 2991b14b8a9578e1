/*
 * Logs the user out from a confirm dialog. It runs on the main thread in the activity's lifecycle
 * scope, so the steps stop if the activity is destroyed first. It shows a toast, opens
 * LoginActivity, tells listeners to close the main screen, runs logoutAll, then finishes the
 * activity.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.ClickCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.selravel.savetime.mvvm.view.LoginActivity
import kotlinx.coroutines.withContext
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.logoutAll

class LogoutClick(private val activity: UserInfoActivity, private val builder: AlertDialogBuilder) :
    ClickCallback {
    override fun onclick() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            MyToastUtil.showSuccess(activity.applicationContext, "已退出登录")
            val intent = Intent(builder.requireContext(), LoginActivity::class.java)
            // The two flags are added only when the stored boolean under this key is true. A
            // missing key reads as false, so the intent is left unchanged.
            if (SPUtils.getInstance().getBoolean("lkjefpoijggfhjs", false)) {
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            }
            activity.startActivity(intent)
            LiveEventBus.get("closeMainActivity", String::class.java).post("")
            // withContext suspends this coroutine until logoutAll returns on the IO dispatcher, so
            // finish() always runs after it.
            withContext(Dispatchers.IO) {
                logoutAll()
            }
            activity.finish()


        }
    }
}
