/*
 * Pixel, theme-colour and bitmap helpers, plus receiver-style wrappers that forward to top-level
 * functions of this package, so callers can write view.showAlpha(...) or
 * context.getColorFromTheme(...). Each wrapper carries its own @JvmName, so Java callers see it
 * under a name distinct from the function it forwards to.
 */
package com.selravel.savetime.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes

/** dp to pixels on this device, e.g. 10 dp at density 3 gives 30 px. */
fun dpToPixel(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

/**
 * Uses the system Resources, so the result follows the device's display density, not any
 * per-context override.
 */
@JvmName("dpToPixelOf")
fun Float.dpToPixel(): Float = dpToPixel(this)

/** The colour a theme attribute (such as R.attr.custom_attr_app_fg) has in [context]'s theme. */
fun getColorFromTheme(context: Context, @AttrRes attr: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    // A non-zero resourceId means the attribute points at a colour resource, which is then
    // resolved for this theme. Otherwise data holds the colour value itself. An unresolved
    // attribute also has resourceId 0 and returns data as resolveAttribute left it.
    return if (value.resourceId != 0) {
        context.resources.getColor(value.resourceId, context.theme)
    } else {
        value.data
    }
}

/** Draws any drawable into a bitmap of its own size (at least 1 x 1). */
fun drawableToBitmap(drawable: Drawable): Bitmap {
    // A BitmapDrawable's own bitmap is returned, not a copy, so a caller that recycles or draws on
    // the result changes the drawable too.
    if (drawable is BitmapDrawable && drawable.bitmap != null) {
        return drawable.bitmap
    }
    // Drawables without an intrinsic size, such as colour drawables, report -1. Clamping to 1
    // keeps createBitmap from failing on zero or negative sizes, so such a drawable fills a 1 x 1
    // bitmap.
    val width = drawable.intrinsicWidth.coerceAtLeast(1)
    val height = drawable.intrinsicHeight.coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The bounds must be set before draw, or the drawable paints into whatever bounds it had
    // before.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

/* Receiver forms of the helpers in MyAnimUtils.kt and MyAppUtils.kt, as some screens call them. */

@JvmName("showAlphaOf")
fun View.showAlpha(alpha: Float) = com.selravel.savetime.utils.showAlpha(this, alpha)

/**
 * The package-qualified call names the top-level function explicitly rather than this extension.
 */
@JvmName("hideAlphaOf")
fun View.hideAlpha(alpha: Float) = com.selravel.savetime.utils.hideAlpha(this, alpha)

@JvmName("startAnimationOf")
fun View.startAnimation() = com.selravel.savetime.utils.startAnimation(this)

/**
 * This JvmName is required: without it, this extension and the function above would both compile
 * to getColorFromTheme(Context, int) in the same file class.
 */
@JvmName("getColorFromThemeOf")
fun Context.getColorFromTheme(@AttrRes attr: Int): Int = getColorFromTheme(this, attr)

@JvmName("getAppNameOf")
fun String.getAppName(): String = com.selravel.savetime.utils.getAppName(this)

@JvmName("getAppIconOf")
fun String.getAppIcon(): Drawable = com.selravel.savetime.utils.getAppIcon(this)
