/*
 * Refreshes the countdown for a running tomato, with result choosing the window. 0 updates the
 * lock window, only while it is showing, with time left, next text, progress and the tomato's
 * title. 1 updates the rest window's countdown. Other values change nothing.
 */
package com.selravel.savetime.service

import android.widget.TextView
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.view.custom.LockViewCirclePercentView
import com.selravel.savetime.utils.formatHHMMSS
import kotlin.jvm.internal.Ref

suspend fun CheckService.refreshTomatoWindow(
    result: Ref.IntRef,
    restLeftTime: Ref.LongRef,
    showLeftTime: Ref.LongRef,
    str: Ref.ObjectRef<String>,
    percent: Ref.FloatRef
) {
    if (result.element == 0) {
        if (!this.lockFloatWindow.lockWindowShowing) return
        val v = this.lockFloatWindow.containerLayout
        v.findViewById<TextView>(R.id.tv_lock_view_time_left).setText(formatHHMMSS(showLeftTime.element / 1000))
        v.findViewById<TextView>(R.id.tv_lock_view_next).setText(str.element)
        v.findViewById<LockViewCirclePercentView>(R.id.cpv_lock_view).setProgress(percent.element)
        this@refreshTomatoWindow.refreshSameView()
        // The title is read with no null check, so it is written on every refresh of a showing
        // window.
        v.findViewById<TextView>(R.id.tv_lock_view_name).setText(this.runningTomatoWithSub.tomato.title)
    } else if (result.element == 1) {
        this.restFloatWindow.refreshText("休息中 ${formatHHMMSS(restLeftTime.element / 1000)}")
    }
}
