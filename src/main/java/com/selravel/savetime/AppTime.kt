package com.selravel.savetime

import android.graphics.drawable.Drawable

/**
 * This is a data class with mutable fields, so equals and hashCode follow the current duration,
 * appName and iconDrawable. Changing them changes how stored instances compare.
 */
data class AppTime(var duration: Long,var appName: String,var iconDrawable: Drawable?,val packageName: String)
