/*
 * Helpers the screen tests share. They read the latest MaterialDialog and toast from Robolectric's
 * shadows, fake a finger drag on a time wheel, and add foreground usage to the shadow
 * UsageStatsManager. They keep no state of their own; each one reads or writes Robolectric's
 * per-test shadows.
 */
package com.selravel.savetime

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager

/** What the test classes share of the screens: dialogs, toasts, time wheels and app usage. */
fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

fun MaterialDialog.click(button: WhichButton) = getActionButton(button).performClick()

/** The latest toast's first text: from its own view (MyToastUtil's), else its plain text. */
fun latestToastText(): String? {
    // Searches depth-first: it returns the view itself if it is a TextView, else the first
    // TextView among its descendants, else null.
    fun find(v: View?): TextView? = v as? TextView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    // A toast with no custom view, or one holding no TextView, falls back to its plain text.
    return find(ShadowToast.getLatestToast()?.view)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
}

/** Drags a time wheel [rows] items down its list, as a finger swiping up; negative rows go back. */
fun View.scrollBy(rows: Int) {
    // One row is taken as 40 dp. At density 2 that is 80 px, so rows = 3 moves the finger from y
    // 300 to y 60, and rows = -2 moves it down to y 460.
    val step = 40 * resources.displayMetrics.density
    val time = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10f, 300f - rows * step, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10f, 300f - rows * step, 0))
}

/** The app [pkg] was in the foreground from [from] to [to]. */
fun used(pkg: String, from: Long, to: Long) {
    val usage = shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager::class.java))
    // Each call adds two events, a resume at from and a pause at to, so the span between them
    // reads as time in the foreground.
    for ((time, type) in listOf(from to UsageEvents.Event.ACTIVITY_RESUMED, to to UsageEvents.Event.ACTIVITY_PAUSED)) {
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass("$pkg.Main")
            .setTimeStamp(time).setEventType(type).build())
    }
}
