package com.selravel.savetime.utils

import android.graphics.drawable.Drawable

/**
 * The app-info helpers of MyAppUtils.kt under the class name some callers use for them.
 */
object MyAppUtilsKt {
    fun getAppIcon(pkg: String): Drawable = com.selravel.savetime.utils.getAppIcon(pkg)
}
