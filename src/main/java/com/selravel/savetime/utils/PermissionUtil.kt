/*
 * Stateless permission checks and launchers for the settings pages that grant them. Each check
 * reads AppOps, Settings or a system service on every call, so its answer holds only for the
 * moment it is read. checkAllPermission layers the checks: the lock permissions first, then
 * battery optimisation, giving a 0/1/2 code. Most open methods go through start, which adds
 * NEW_TASK for non-activity contexts and turns a missing settings page into an error toast. The
 * MIUI editor and auto-start launchers handle failure on their own.
 */
package com.selravel.savetime.utils

import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.RomUtils

/**
 * Checks of the special permissions the lock needs and the system pages that grant them.
 * A lock needs the overlay window and usage access ([hasMustPermission]); on Xiaomi it also needs
 * the "background pop-up" permission ([hasAllPermission]).
 */
object PermissionUtil {

    /** MIUI's app-ops code of "start activities from the background". */
    private const val OP_MIUI_BACKGROUND_START = 10021

    /**
     * Below M the overlay permission is granted at install, and canDrawOverlays exists only from
     * M, so older releases answer true without asking.
     */
    fun hasOverlayPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /** Whether the app may read usage statistics (usage access). */
    fun hasUsagePermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow is deprecated on newer API levels; the suppression keeps this call
        // building without a warning.
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName
        )
        // Only MODE_ALLOWED counts, so MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all answer
        // false.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /** Whether usage statistics actually come back (see UsageUtil.switched). */
    fun switched(context: Context): Boolean = UsageUtil.switched(context)

    /** The permissions without which no lock can run: overlay window and usage access. */
    fun hasMustPermission(context: Context): Boolean =
        hasOverlayPermission(context) && hasUsagePermission(context)

    /** Every permission a lock needs on this device. */
    fun hasAllPermission(activity: Activity): Boolean =
        hasMustPermission(activity) && isMiuiBackgroundAllowed(activity)

    /**
     * 1 when a permission a lock needs is missing, 2 when those are there but the app is still
     * subject to battery optimisation (the system may stop the lock), 0 when all is granted.
     * With [showTip] the user is told about the battery optimisation in case 2.
     */
    fun checkAllPermission(activity: Activity, showTip: Boolean): Int {
        // Order matters: a missing lock permission outranks battery optimisation. A device lacking
        // both gets 1 and never sees the battery tip.
        if (!hasAllPermission(activity)) return 1
        if (!ignoreBatteryOptimization(activity)) {
            if (showTip) {
                MyToastUtil.showWarning(activity.applicationContext, "建议在权限中心关闭电池优化，以免锁机被系统中断")
            }
            return 2
        }
        return 0
    }

    fun ignoreBatteryOptimization(context: Context): Boolean {
        // Below M there is no battery optimisation whitelist, so the answer is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return power.isIgnoringBatteryOptimizations(context.packageName)
    }

    /** Whether the accessibility service class [serviceName] of this app is switched on. */
    fun isAccessibilitySettingsOn(serviceName: String, context: Context): Boolean {
        // The setting is a colon-separated list of flattened component names such as
        // a.b/.X:c.d/c.d.Y. It is null when none is enabled, which answers false.
        val enabled = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        // serviceName must be a full class name: unflattenFromString expands the short form a.b/.X
        // to a.b/a.b.X, so the equality compares fully qualified names.
        val wanted = ComponentName(context.packageName, serviceName)
        val splitter = TextUtils.SimpleStringSplitter(':')
        splitter.setString(enabled)
        while (splitter.hasNext()) {
            // A malformed entry unflattens to null and never equals wanted, so it is skipped.
            if (ComponentName.unflattenFromString(splitter.next()) == wanted) return true
        }
        return false
    }

    /** On Xiaomi, whether the app may open screens from the background; true elsewhere. */
    fun isMiuiBackgroundAllowed(context: Context): Boolean {
        // Other ROMs have no such op, so they always pass this check.
        if (!RomUtils.isXiaomi()) return true
        return try {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // The int-code overload of checkOpNoThrow is not public API and is reached by
            // reflection. A missing method, a failed call or a non-Int result is caught and
            // answers false, so on Xiaomi hasAllPermission stays false until this lookup works.
            val method = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
            )
            val mode = method.invoke(
                appOps, OP_MIUI_BACKGROUND_START, Process.myUid(), context.packageName
            ) as Int
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Only package names are compared, so any enabled notification listener service of this app
     * counts.
     */
    fun isNotificationListenersEnabled(context: Context): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)

    /** Whether the app may change the Do Not Disturb state ("免打扰权限"). */
    fun hasPermissionVolume(context: Context): Boolean {
        // Notification policy access exists from M on; earlier releases answer true here, and
        // openPermissionVolume opens nothing for them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return manager.isNotificationPolicyAccessGranted
    }

    fun openPermissionVolume(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        start(context, Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
    }

    fun gotoNotificationAccessSetting(context: Context) {
        start(context, Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }

    fun openUsagePermission(context: Context) = UsageUtil.openUsagePermission(context)

    fun openAccessibility(context: Context) {
        start(context, Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }

    fun openOverlyPermission(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        // The package: URI opens this app's own overlay toggle rather than the list of all apps;
        // below M nothing opens, matching hasOverlayPermission's true.
        start(
            context,
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
        )
    }

    fun openAppDetailSetting(context: Context) {
        start(
            context,
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        )
    }

    /** MIUI's permission editor of this app (overlay, background pop-up ...). Throws elsewhere. */
    fun openMiuiPrivacyPermissionEditor(context: Context) {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.component = ComponentName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", context.packageName)
        // NEW_TASK is added unconditionally, so a service or application context can call this as
        // well as an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The vendor's auto-start manager where there is one; the app's details page otherwise.
     */
    fun openAutoStartPage(context: Context) {
        // Only the first matching vendor is tried, in this order. Each target is a fixed activity
        // name that a given ROM release may lack or not export.
        val component = when {
            RomUtils.isXiaomi() -> ComponentName(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
            )
            RomUtils.isHuawei() -> ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            )
            RomUtils.isOppo() -> ComponentName(
                "com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"
            )
            RomUtils.isVivo() -> ComponentName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
            )
            else -> null
        }
        if (component != null) {
            val intent = Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        openAppDetailSetting(context)
    }

    /** Explains what keeps the app alive in the background, with a way to its settings. */
    fun showAliveDialog(activity: Activity) {
        // The positive button goes through openAppDetailSetting, and the negative button only
        // closes the dialog.
        MaterialDialog(activity)
            .cornerRadius(8f)
            .title(text = "后台保活")
            .message(
                text = "为防止锁机被系统中断，请：\n" +
                        "1. 在最近任务中锁定本应用；\n" +
                        "2. 在应用设置中允许自启动和后台运行；\n" +
                        "3. 关闭本应用的电池优化。"
            )
            .positiveButton(text = "去设置") { openAppDetailSetting(activity) }
            .negativeButton(text = "知道了")
            .show()
    }

    private fun start(context: Context, intent: Intent) {
        // An Activity can start the page into its own task, so back returns to it; every other
        // Context needs NEW_TASK or startActivity refuses.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            MyToastUtil.showError(context.applicationContext, "无法打开设置页面，请到系统设置中手动授予")
        }
    }
}
