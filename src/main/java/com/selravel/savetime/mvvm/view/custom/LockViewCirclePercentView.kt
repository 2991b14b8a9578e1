/*
 * Restyles CirclePercentView for the dark lock window: the track becomes translucent white and the
 * bar solid white with round ends. Stroke width and drawing still come from the parent class.
 */
package com.selravel.savetime.mvvm.view.custom

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

/**
 * The ring of the lock window: a faint full circle with the elapsed part of the lock (0 to 100
 * percent) drawn over it in white, clockwise from the top.
 */
class LockViewCirclePercentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CirclePercentView(context, attrs) {

    init {
        track.color = Color.parseColor("#55FFFFFF")
        bar.color = Color.WHITE
        bar.strokeCap = Paint.Cap.ROUND
    }
}
