package com.selravel.savetime

import android.graphics.drawable.Drawable

/**
 * This is a data class with mutable fields, so equals and hashCode follow the current timeLength,
 * name and icon. Changing them changes how stored instances compare.
 */
data class AppTime(var timeLength: Long,var name: String,var icon: Drawable?,val pkg: String) {
    /** The names the usage screens read the fields under. */
    val packageName: String
        get() = pkg
    val appName: String
        get() = name
    val duration: Long
        get() = timeLength
    val iconDrawable: Drawable?
        get() = icon
}
