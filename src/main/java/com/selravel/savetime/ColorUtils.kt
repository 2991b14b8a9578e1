/*
 * Extensions on ARGB color ints: one judges darkness from weighted RGB luminance and treats
 * Color.TRANSPARENT as not dark, the other replaces alpha.
 */
package com.selravel.savetime

import android.graphics.Color

fun Int.isDarkColor(threshold: Double = 0.5): Boolean {
    if (this == Color.TRANSPARENT) {
        return false
    }
    val luminance = Color.red(this) * 0.299 + Color.green(this) * 0.587 + Color.blue(this) * 0.114
    // White gives luminance 255 and brightness 0, so it is not dark, while black gives brightness
    // 1.
    val brightness = 1 - luminance / 255
    return brightness >= threshold
}

fun Int.withAlpha(alpha: Float): Int {
    val alphaInt = (255 * alpha).toInt()
    return Color.argb(alphaInt, Color.red(this), Color.green(this), Color.blue(this))
}
