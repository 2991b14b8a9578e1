/*
 * Builder setters only fill an Options object. show then builds a full-screen translucent Dialog
 * with a HighlightView under the message card. After each layout pass, the HighlightView computes
 * the target's rectangle, and the root's layout listener places the card against it. The
 * companion's showingTags set is shared by all tips; it takes a tag on show and frees it on
 * dismiss, which keeps a tagged tip from appearing twice.
 */
package com.selravel.savetime

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.selravel.savetime.utils.dpToPixel
import com.selravel.savetime.utils.getColorFromTheme

/** Where the tip card sits across the highlighted view. */
enum class Align { CENTER }

/** How wide the tip card is: [MINIMUM] wraps the message. */
enum class SizeMode { MINIMUM }

/** Outline of the highlight around the target view. */
enum class ShapeType { RECTANGLE }

/**
 * A guide tip: a full-screen window that highlights one view of the screen and shows a message
 * card next to it with a "知道了" button. Build it with [Builder]; its setters exist under both
 * spellings the screens use. A tip whose tag is already on screen is not shown a second time.
 */
class TipDialog private constructor(
    private val activity: Activity,
    private val options: Options
) {

    /** What a [Builder] has collected. */
    internal class Options {
        /**
         * Defaults: closable by back and by an outside tap, no dimming, border or rounding, no
         * target, and an empty message.
         */
        var cancelable = true
        var cancelOnTouchOutside = true
        var align = Align.CENTER
        var sizeMode = SizeMode.MINIMUM
        var shape = ShapeType.RECTANGLE
        var radiusDp = 0
        var round = false
        var border = false
        var shadow = false
        var blur = false
        /**
         * Null means unset: HighlightView then dims 60 % with shadow on and not at all otherwise.
         * A set value wins over shadow, so dimAmount(0) turns the dimming off even with shadow
         * set.
         */
        var dimPercent: Int? = null
        var message: CharSequence = ""
        var target: View? = null
        var tag: String? = null
        var onClose: (() -> Unit)? = null
        var onConfirm: (() -> Unit)? = null
    }

    /**
     * Each setter returns the Builder so calls chain. The two names of a pair write the same
     * field, so the later call wins.
     */
    class Builder(internal val activity: Activity) {
        internal val options = Options()

        fun setCancelable(cancelable: Boolean) = apply { options.cancelable = cancelable }
        fun cancelable(cancelable: Boolean) = setCancelable(cancelable)

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { options.cancelOnTouchOutside = cancel }
        fun cancelableOnTouchOutside(cancel: Boolean) = setCanceledOnTouchOutside(cancel)

        fun setAlign(align: Align) = apply { options.align = align }
        fun align(align: Align) = setAlign(align)

        fun setSizeMode(sizeMode: SizeMode) = apply { options.sizeMode = sizeMode }
        fun sizeMode(sizeMode: SizeMode) = setSizeMode(sizeMode)

        fun setShape(shape: ShapeType) = apply { options.shape = shape }
        fun shape(shape: ShapeType) = setShape(shape)

        /** Corner radius of the highlight in dp. */
        fun setRadius(radius: Int) = apply { options.radiusDp = radius }

        /** Rounds the corners of the highlight (8 dp unless a larger radius is set). */
        fun isRound(round: Boolean) = apply { options.round = round }

        /** Draws a line in the theme colour around the highlight. */
        fun hasBorder(border: Boolean) = apply { options.border = border }

        /** Darkens the screen around the highlight (60 % unless [dimAmount] says otherwise). */
        fun setShadow(shadow: Boolean) = apply { options.shadow = shadow }

        /** Blurs the screen behind the tip where the system supports it (Android 12+). */
        fun setBlur(blur: Boolean) = apply { options.blur = blur }

        /** Darkening of the screen around the highlight in percent, 0 = none. */
        fun dimAmount(percent: Int) = apply { options.dimPercent = percent }

        fun setMessage(message: CharSequence) = apply { options.message = message }
        fun message(message: CharSequence) = setMessage(message)

        fun attachTo(target: View) = apply { options.target = target }
        fun target(target: View) = attachTo(target)

        fun setTag(tag: String) = apply { options.tag = tag }
        fun tag(tag: String) = setTag(tag)

        /** Runs whenever the tip goes away, confirmed or not. */
        fun setOnClose(onClose: () -> Unit) = apply { options.onClose = onClose }

        /** Runs when the user presses the tip's button. */
        fun onConfirm(onConfirm: () -> Unit) = apply { options.onConfirm = onConfirm }

        /**
         * Every show makes a new TipDialog over the same Options, so a Builder shown twice gives
         * two tips sharing their settings.
         */
        fun show(): TipDialog = TipDialog(activity, options).also { it.show() }
    }

    private var dialog: Dialog? = null

    fun show() {
        val tag = options.tag
        // add returns false when the tag is already taken, so a duplicate tip returns here without
        // a window, and its dismiss does nothing.
        if (tag != null && !showingTags.add(tag)) return
        val root = FrameLayout(activity)
        val overlay = HighlightView(activity, options)
        root.addView(overlay, FrameLayout.LayoutParams(MATCH, MATCH))
        val card = LayoutInflater.from(activity).inflate(R.layout.dialog_tip, root, false)
        card.findViewById<TextView>(R.id.tv_tip_message).apply {
            text = options.message
            // Example: a 1080 px wide screen caps the message at 864 px.
            maxWidth = (activity.resources.displayMetrics.widthPixels * 0.8f).toInt()
        }
        root.addView(card, FrameLayout.LayoutParams(WRAP, WRAP))

        val tipDialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        tipDialog.setContentView(root)
        // This covers the back key; taps outside the card are handled by root's click listener
        // below.
        tipDialog.setCancelable(options.cancelable)
        tipDialog.window?.let { window ->
            window.setLayout(MATCH, MATCH)
            if (options.blur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                window.attributes = window.attributes.also { it.blurBehindRadius = 16f.dpToPixel().toInt() }
            }
        }
        card.findViewById<Button>(R.id.btn_tip_ok).setOnClickListener {
            options.onConfirm?.invoke()
            tipDialog.dismiss()
        }
        // A tap on the card itself is not a tap outside.
        card.setOnClickListener { }
        // Root fills the window, so any tap off the card counts as outside; with
        // cancelOnTouchOutside off, it is swallowed.
        root.setOnClickListener {
            if (options.cancelOnTouchOutside) tipDialog.dismiss()
        }
        // Layout-change listeners run after the root has laid out its children, so
        // HighlightView.onLayout has already set highlight and the card has its size. Moving the
        // card by x and y starts no new layout, so this listener doesn't call itself.
        root.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            placeCard(root, overlay, card)
        }
        tipDialog.setOnDismissListener {
            // Runs on every dismissal, whether by the button, back, or an outside tap, so the tag
            // is freed and the tip can be shown again.
            if (tag != null) showingTags.remove(tag)
            options.onClose?.invoke()
        }
        dialog = tipDialog
        tipDialog.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /** Puts the card under the highlight, or above it when there is no room below. */
    private fun placeCard(root: View, overlay: HighlightView, card: View) {
        val rect = overlay.highlight
        val margin = 16f.dpToPixel()
        val gap = 12f.dpToPixel()
        val cardW = card.width.toFloat()
        val cardH = card.height.toFloat()
        if (rect == null) {
            card.x = (root.width - cardW) / 2
            card.y = (root.height - cardH) / 2
            return
        }
        // Align.CENTER: the card is centred on the highlight and kept inside the screen.
        val centredX = rect.centerX() - cardW / 2
        // Example: root 1080 px, card 400 px, margin 48 px and highlight centre at 100 px give
        // centredX -100, which is lifted to 48. The upper bound is raised to margin when the card
        // is too wide for the space between margins, so coerceIn never gets a minimum above its
        // maximum.
        card.x = centredX.coerceIn(margin, (root.width - cardW - margin).coerceAtLeast(margin))
        // Below the highlight when the card's bottom stays at least margin inside the root;
        // otherwise above it, but never nearer the top than margin, even if it then covers the
        // highlight.
        card.y = if (rect.bottom + gap + cardH <= root.height - margin) {
            rect.bottom + gap
        } else {
            (rect.top - gap - cardH).coerceAtLeast(margin)
        }
    }

    /** Darkens the screen except for the target and outlines the target. */
    private class HighlightView(context: Context, private val options: Options) : View(context) {
        var highlight: RectF? = null
            private set
        private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 2f.dpToPixel()
            color = getColorFromTheme(context, R.attr.custom_attr_app_fg)
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            val target = options.target ?: return
            // Both on-screen positions are subtracted, so the rectangle is relative to this view,
            // and pad widens it on every side. Example: target at (200, 500) on screen, this view
            // at (0, 60), target 100 x 40 and pad 12 px give (188, 428, 312, 492).
            val own = IntArray(2).also { getLocationOnScreen(it) }
            val pos = IntArray(2).also { target.getLocationOnScreen(it) }
            val pad = 4f.dpToPixel()
            highlight = RectF(
                pos[0] - own[0] - pad,
                pos[1] - own[1] - pad,
                pos[0] - own[0] + target.width + pad,
                pos[1] - own[1] + target.height + pad
            )
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val percent = options.dimPercent ?: if (options.shadow) 60 else 0
            val radius = if (options.round) {
                maxOf(options.radiusDp, 8).toFloat().dpToPixel()
            } else {
                options.radiusDp.toFloat().dpToPixel()
            }
            val rect = highlight
            if (percent > 0) {
                // Percent is clamped to 0..100 and scaled to alpha: 60 gives 60 * 255 / 100 = 153.
                dimPaint.color = Color.argb(percent.coerceIn(0, 100) * 255 / 100, 0, 0, 0)
                val path = Path()
                // EVEN_ODD leaves unfilled the part covered by both the full rectangle and the
                // highlight, so the target shows through the dim.
                path.fillType = Path.FillType.EVEN_ODD
                path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                if (rect != null) path.addRoundRect(rect, radius, radius, Path.Direction.CW)
                canvas.drawPath(path, dimPaint)
            }
            if (options.border && rect != null) {
                canvas.drawRoundRect(rect, radius, radius, borderPaint)
            }
        }
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
        val showingTags = mutableSetOf<String>()
    }
}
