/*
 * Two server calls launched in the activity's lifecycleScope, so each is cancelled when that
 * activity is destroyed. checkUpdate compares the server's newest versionCode with the installed
 * one and either offers a dialog or, on a manual check, reports the outcome in a toast.
 * refreshConfig copies each non-null config field into the default SPUtils store, where other
 * screens read it later. Both functions log and swallow every exception, and neither returns
 * anything to its caller.
 */
package com.selravel.savetime.utils

import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.ApiClient
import kotlinx.coroutines.launch

/**
 * Asks the server for the newest release and, when it is newer than this app, offers it in a
 * dialog that opens its page. Asked by hand ([manual]), it also says when the app is up to date or
 * the check failed.
 */
fun checkUpdate(activity: AppCompatActivity, manual: Boolean) {
    activity.lifecycleScope.launch {
        try {
            // A non-200 code and a missing data body both count as failure; the server's own msg
            // is shown then, and only on a manual check.
            val response = ApiClient.getApi().getNewestVersion()
            val version = response.data
            if (response.code != 200 || version == null) {
                if (manual) MyToastUtil.showError(activity, response.msg)
            } else if (version.versionCode > AppUtils.getAppVersionCode()) {
                val dialog = AlertDialogBuilder(activity)
                dialog.setTitle("发现新版本 " + version.versionName)
                dialog.setMessage(version.content)
                dialog.setGravity(Gravity.START)
                dialog.setPositiveButton("去更新") {
                    // openFromMarket receives this app's package name and the release url; it
                    // decides which page opens.
                    openFromMarket(activity, AppUtils.getAppPackageName(), version.url)
                }
                dialog.setNegativeButton("以后再说") {}
                dialog.show()
            } else if (manual) {
                MyToastUtil.showInfo(activity, "已是最新版本")
            }
        } catch (e: Exception) {
            // Any exception, including a network failure inside getNewestVersion, lands here; an
            // automatic check only logs it.
            LogUtils.e(e)
            if (manual) MyToastUtil.showError(activity, "检查更新失败，请检查网络")
        }
    }
}

/**
 * Fetches the settings the screens show and stores them where the screens read them: this
 * version's update notes, the QQ-group row, the promotions row, the VIP gift and the pomodoro
 * video. A setting the server leaves unset keeps what is stored.
 */
fun refreshConfig(activity: AppCompatActivity) {
    activity.lifecycleScope.launch {
        try {
            val versionCode = AppUtils.getAppVersionCode()
            // The installed versionCode is sent to the server and also becomes the key of the
            // update notes below, so each release keeps its own notes; versionCode 12 stores them
            // under "12".
            val response = ApiClient.getApi().getConfig(versionCode)
            val config = response.data
            // An error code or an empty body leaves every stored setting as it was.
            if (response.code != 200 || config == null) return@launch
            val sp = SPUtils.getInstance()
            config.updateContent?.let { sp.put(versionCode.toString(), it) }
            // Each key must match the one its reader uses. A field the server sends as null is
            // skipped, so the previously stored value stays in place.
            config.showQqGroup?.let { sp.put("dahjdhwjkhjkhjdjksd", it) }
            config.qqGroup?.let { sp.put("jdkljskljfkljsfkls", it) }
            config.qqGroupKey?.let { sp.put("kdjsalkjfkjhsjkhfkjsh", it) }
            config.showHutui?.let { sp.put("slkfjdksljfklsjdklfj", it) }
            config.giftPicUrl?.let { sp.put("jhjehjkwhjkhjkehwjk", it) }
            config.giftText?.let { sp.put("hljrkjwekljrkljkljrlw", it) }
            config.tomatoVideoUrl?.let { sp.put("mjl;kl;kl;klwkelk;wke", it) }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}
