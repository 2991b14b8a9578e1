/*
 * The only entry point for requesting the overlay permission; it passes the caller's context
 * unchanged to PermissionUtil.openAppDetailSetting.
 */
package com.selravel.savetime.utils.floatwindow

import android.content.Context
import com.selravel.savetime.utils.PermissionUtil

/** The fallback way to the overlay permission: the app's page in the system settings. */
object FloatWindowManager {
    fun applyPermission(context: Context) = PermissionUtil.openAppDetailSetting(context)
}
