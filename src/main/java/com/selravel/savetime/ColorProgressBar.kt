/*
 * A View that draws one filled rectangle in the paint's colour, from the left edge across the
 * progress percentage of its width.
 */
package com.selravel.savetime

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * A thin bar that fills the given percentage of its width in one colour, e.g. a page's loading
 * progress.
 */
class ColorProgressBar(context: Context) : View(context) {
    private val paint = Paint()
    private var progress = 0

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setProgress(progress: Int) {
        // Out-of-range input is clamped: 150 draws the full width, and −5 draws nothing.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // With a width of 400 and progress 25, the bar ends at 10000 / 100 = 100 pixels.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
