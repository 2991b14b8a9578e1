/*
 * Alternates idling Robolectric's paused main looper with checking done, sleeping 10 ms between
 * rounds so that background work can post its results; once the deadline passes it throws
 * IllegalStateException.
 */
package com.selravel.savetime

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, as the app's background work posts back to it. */
fun idleMainUntil(timeoutMs: Long, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out after $timeoutMs ms" }
        Thread.sleep(10)
    }
}
