/*
 * Small callbacks that PermissionActivity hands to its dialogs and permission requests, each bound
 * to the activity or view it acts on. The dialog actions implement MaterialDialog's button
 * callback by delegating Function1 to a lambda, so each class is a named lambda that ignores the
 * dialog. Hiding the icon and hiding from recents both store the choice under a preference key and
 * relabel the matching row. That keeps the row text and the stored value in step.
 */
package com.selravel.savetime.mvvm.view

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.ClickCallback
import com.selravel.savetime.NetworkWallpaperFragment
import com.selravel.savetime.PermissionCallback
import com.selravel.savetime.R
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.PermissionUtil

/*
 * The dialog buttons and permission answers of PermissionActivity's rows.
 */

/** The activity-alias that carries the launcher icon, and that the widgets open. */
const val LAUNCHER_ALIAS = "com.selravel.savetime.mvvm.view.IconSplashActivity"

/** Clicks the row again, which opens its system page. */
class ClickLayoutAction(private val layout: View) : ClickCallback {
    override fun onclick() {
        layout.performClick()
    }
}

/** The user says the permission is on: its row shows it, and the guide goes on to the must-read tip. */
class PermissionOnAction(private val view: ImageView, private val activity: PermissionActivity) : ClickCallback {
    override fun onclick() {
        view.setImageResource(R.drawable.ic_ok)
        // The tick is set before the must-read tip opens, so the row already shows the new state
        // behind it.
        PermissionActivity.openMustRead(activity)
    }
}

/** Keeps an anti-bypass choice under [key] and shows it in its row's [label]. */
private fun keepChoice(activity: PermissionActivity, key: String, label: Int, on: Boolean) {
    SPUtils.getInstance().put(key, on)
    activity.findViewById<TextView>(label).text = if (on) "已开启" else "未开启"
}

/** Shows or hides the desktop icon by switching the launcher alias. */
private fun setIconHidden(activity: PermissionActivity, hidden: Boolean) {
    // DISABLED removes the alias and the launcher entry it carries; ENABLED brings it back.
    // DONT_KILL_APP keeps the running process, and this activity, alive through the change.
    activity.packageManager.setComponentEnabledSetting(
        ComponentName(activity, LAUNCHER_ALIAS),
        if (hidden) PackageManager.COMPONENT_ENABLED_STATE_DISABLED else PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
    )
    // hidden is passed as on, so a hidden icon counts as the option being on. Hiding stores true
    // and the row reads 已开启; showing stores false and it reads 未开启.
    keepChoice(activity, "lkjjkjkldjksjgfhjs", R.id.tv_icon_is_open, hidden)
}

/** Hides the app's tasks from the recents screen or shows them again; the login screens read the choice. */
private fun setRecentsHidden(activity: PermissionActivity, hidden: Boolean) {
    val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // setExcludeFromRecents is applied to each task the app has at this moment; tasks started
    // later are not touched by this call.
    manager.appTasks.forEach { it.setExcludeFromRecents(hidden) }
    // The same mapping as the icon: hidden true stores true and the row shows 已开启.
    keepChoice(activity, "lkjefpoijggfhjs", R.id.tv_duorenwu_is_open, hidden)
}

class HideIconAction(activity: PermissionActivity) :
    Function1<MaterialDialog, Unit> by { _ -> setIconHidden(activity, true) }

class ShowIconAction(activity: PermissionActivity) :
    Function1<MaterialDialog, Unit> by { _ -> setIconHidden(activity, false) }

class MultiTaskHideAction(activity: PermissionActivity) :
    Function1<MaterialDialog, Unit> by { _ -> setRecentsHidden(activity, true) }

class MultiTaskShowAction(activity: PermissionActivity) :
    Function1<MaterialDialog, Unit> by { _ -> setRecentsHidden(activity, false) }

/** Opens the accessibility settings, where the user switches the app's service on. */
class OpenAccessibilityAction(activity: PermissionActivity) :
    Function1<MaterialDialog, Unit> by { _ -> PermissionUtil.openAccessibility(activity) }

/**
 * The storage permission of the wallpaper row: with it the network wallpaper gallery opens over
 * the permission center, where the user picks the live wallpaper's picture.
 */
class WallpaperPermissionCallback(private val activity: PermissionActivity) : PermissionCallback {
    override fun onGranted(permissions: List<String>, all: Boolean) {
        // A partial grant counts as none. The gallery opens only when every requested permission
        // was given.
        if (!all) return
        // The fragment is added over android.R.id.content, the activity's whole content area, and
        // put on the back stack. Back then removes it and returns to the permission rows.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, NetworkWallpaperFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        // never is ignored: the same toast shows whether or not the user chose not to be asked
        // again.
        MyToastUtil.showError(activity.applicationContext, "需要存储权限才能设置壁纸")
    }
}
