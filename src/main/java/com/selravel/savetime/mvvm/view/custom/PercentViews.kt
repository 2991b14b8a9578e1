/*
 * Two progress views share PercentView's clamped percent and its track and bar paints; each
 * subclass decides only the shape it draws. setProgress clamps and then invalidates. A value of
 * 130 therefore draws as 100, and a negative value draws as 0.
 */
package com.selravel.savetime.mvvm.view.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.selravel.savetime.R
import com.selravel.savetime.utils.getColorFromTheme

/**
 * A share of a limit used, [percent] from 0 to 100, on a grey track in the theme's colour; the
 * Monitor tab animates it through "progress".
 */
abstract class PercentView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    protected var percent = 0f
        private set

    fun setProgress(value: Float) {
        percent = value.coerceIn(0f, 100f)
        invalidate()
    }

    protected val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E0E0E0") }
    protected val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = getColorFromTheme(context, R.attr.custom_attr_app_fg)
    }
}

/** The day's use as a bar filling from the left. */
class LinePercentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PercentView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, track)
        // The bar's right edge scales with percent: in a 200 px wide view at 40 percent it ends at
        // 80 px. Both shapes use half the height as the corner radius, which gives round ends.
        canvas.drawRoundRect(0f, 0f, width * percent / 100f, height.toFloat(), radius, radius, bar)
    }
}

/** An app's use as a ring filling clockwise from the top. */
open class CirclePercentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PercentView(context, attrs) {
    private val ring = RectF()

    init {
        for (paint in listOf(track, bar)) {
            paint.style = Paint.Style.STROKE
            // 6 dp converted to pixels. Using the same width for both paints keeps the bar exactly
            // over the track.
            paint.strokeWidth = 6 * resources.displayMetrics.density
        }
    }

    override fun onDraw(canvas: Canvas) {
        // A stroke straddles its path, so the oval is pulled in by half the stroke width to keep
        // the ring inside the view's bounds.
        val inset = track.strokeWidth / 2
        ring.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(ring, 0f, 360f, false, track)
        // Angle 0 is three o'clock, so the sweep starts at -90 to begin at the top. At 25 percent
        // it sweeps 90 degrees.
        canvas.drawArc(ring, -90f, 360f * percent / 100f, false, bar)
    }
}
