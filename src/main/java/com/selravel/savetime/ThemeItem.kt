package com.selravel.savetime

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes

/**
 * One selectable app theme: its name and description for the picker, the colour that represents
 * it, and the style that [BaseActivity] applies.
 */
data class ThemeItem(
    val name: String,
    val description: String,
    @ColorRes val color: Int,
    @StyleRes val styleRes: Int
)
