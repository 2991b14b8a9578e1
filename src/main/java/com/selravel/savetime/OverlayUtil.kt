/*
 * Both calls forward unchanged to PermissionUtil, so lock code checks and asks for the overlay
 * permission in one place.
 */
package com.selravel.savetime

import android.content.Context
import com.selravel.savetime.utils.PermissionUtil

/** The overlay-window permission that every lock window needs. */
object OverlayUtil {
    fun hasOverlayPermission(context: Context): Boolean = PermissionUtil.hasOverlayPermission(context)

    /** Opens the system page that grants it. */
    fun requestOverlayPermission(context: Context) = PermissionUtil.openOverlyPermission(context)
}
