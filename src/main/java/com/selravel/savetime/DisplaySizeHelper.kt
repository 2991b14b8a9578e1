/*
 * Forwards to Display.getRealSize, which fills the caller's Point in place and needs API 17 or
 * later.
 */
package com.selravel.savetime

import android.graphics.Point
import android.os.Build
import android.view.Display
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
object DisplaySizeHelper {
    fun getRealSize(display: Display, point: Point) {
        display.getRealSize(point)
    }
}
