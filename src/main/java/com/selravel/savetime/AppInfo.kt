package com.selravel.savetime

import android.graphics.drawable.Drawable

/**
 * A launchable activity as the app pickers list it; isWhite tells whether it is already a white
 * app.
 */
data class AppInfo(
    val pkg: String,
    val mainActivity: String,
    val iconDrawable: Drawable,
    val appName: String,
    var isWhite: Boolean
)
