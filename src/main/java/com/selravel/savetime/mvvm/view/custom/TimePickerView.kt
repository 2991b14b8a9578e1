/*
 * Keeps a list of items, the selected index and a pixel offset; onDraw paints the rows around the
 * selected one, shifted by that offset. Dragging changes the offset and moves the selection
 * whenever the offset passes half a row. On release, settle animates the offset back to zero and
 * hands the selected text to the listener. setData and setSelected both reset the offset, and
 * setSelected also stops a running glide.
 */
package com.selravel.savetime.mvvm.view.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A scroll wheel of text items (such as "00".."23"). The item in the middle is the selected one;
 * dragging moves the wheel, and when it settles on another item the select listener gets that
 * item's text.
 */
class TimePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var items: List<String?> = emptyList()
    private var selected = 0
    /** Drag distance in pixels since the wheel last settled; positive moves to earlier items. */
    private var offset = 0f
    private var lastY = 0f
    private var onSelect: ((String) -> Unit)? = null
    private var animator: ValueAnimator? = null

    private val density = resources.displayMetrics.density
    private val itemHeight = 40 * density
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 22 * resources.displayMetrics.scaledDensity
        color = Color.parseColor("#212121")
        isFakeBoldText = true
    }
    private val otherPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
        color = Color.parseColor("#9E9E9E")
    }

    fun setData(data: List<String?>) {
        items = ArrayList(data)
        // The old index is kept where it still fits. With an empty list it becomes 0, which onDraw
        // and onTouchEvent never use because they return early.
        selected = selected.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        offset = 0f
        invalidate()
    }

    /** Selects the item at [index] without telling the listener. */
    fun setSelected(index: Int) {
        if (items.isEmpty()) return
        // Cancelling first stops a running glide from writing its offset back over the reset
        // below.
        animator?.cancel()
        selected = index.coerceIn(0, items.size - 1)
        offset = 0f
        invalidate()
    }

    fun setOnSelectListener(listener: (String) -> Unit) {
        onSelect = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five rows tall, so two neighbours show on each side of the middle. onDraw paints three
        // on each side, so a dragged row can slide in from the edge.
        val wantedHeight = (itemHeight * 5).toInt()
        val wantedWidth = (72 * density).toInt()
        setMeasuredDimension(
            resolveSize(wantedWidth, widthMeasureSpec),
            resolveSize(wantedHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        val centerY = height / 2f
        val x = width / 2f
        // Items up to three rows away from the middle are drawn, the middle one highlighted.
        for (row in -3..3) {
            val index = selected + row
            if (index < 0 || index >= items.size) continue
            val y = centerY + row * itemHeight + offset
            // The move handler keeps offset within half a row, except when dragging past either
            // end. The middle item therefore loses its highlight only when the wheel is pulled
            // beyond its first or last item.
            val paint = if (row == 0 && abs(offset) < itemHeight / 2) selectedPaint else otherPaint
            // Converts the row's centre to a text baseline. Ascent is negative, so subtracting
            // half of descent plus ascent centres the glyphs on y.
            val baseline = y - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(items[index] ?: "", x, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                animator?.cancel()
                lastY = event.y
                // Keeps a scrolling parent from taking over the gesture until release hands it
                // back.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                // Whole rows dragged past the middle move the selection.
                while (offset > itemHeight / 2 && selected > 0) {
                    selected--
                    offset -= itemHeight
                }
                while (offset < -itemHeight / 2 && selected < items.size - 1) {
                    selected++
                    offset += itemHeight
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                settle()
            }
        }
        return true
    }

    /** Glides back to the middle of the selected row, then reports it. */
    private fun settle() {
        val start = offset
        animator = ValueAnimator.ofFloat(start, 0f).apply {
            // 120 ms plus 120 ms per row of offset: an offset of half a 40 px row glides for 180
            // ms.
            duration = (120 + abs(start) / itemHeight * 120).roundToInt().toLong()
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
        // The listener is called as soon as the glide starts, not when it ends. It is called on
        // every release, even when the selection did not change.
        items.getOrNull(selected)?.let { onSelect?.invoke(it) }
    }
}
