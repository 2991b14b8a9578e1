/*
 * Refreshes the countdown for a scheduled lock, with result choosing the window. 0 updates the
 * lock window, only while it is showing, with time left, next text, progress and the schedule's
 * title. 1 updates the rest window's countdown. Any other value changes nothing.
 */
package com.selravel.savetime.service

import android.widget.TextView
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.view.custom.LockViewCirclePercentView
import com.selravel.savetime.utils.formatHHMMSS
import kotlin.jvm.internal.Ref

suspend fun CheckService.refreshScheduleWindow(
    result: Ref.IntRef,
    restLeftTime: Ref.LongRef,
    showLeftTime: Ref.LongRef,
    str: Ref.ObjectRef<String>,
    percent: Ref.FloatRef
) {
    if (result.element == 0) {
        if (!this.lockFloatWindow.lockWindowShowing) return
        val v = this@refreshScheduleWindow.lockFloatWindow.containerLayout
        v.findViewById<TextView>(R.id.tv_lock_view_time_left)
            .setText(formatHHMMSS(showLeftTime.element / 1000))
        v.findViewById<TextView>(R.id.tv_lock_view_next).setText(str.element)
        v.findViewById<LockViewCirclePercentView>(R.id.cpv_lock_view).setProgress(
            percent.element
        )
        this@refreshScheduleWindow.refreshSameView()
        // The name label is set only when the schedule has a tomato; otherwise it keeps its
        // earlier text.
        this.runningScheduleWithSub.tomatoWithSub?.tomato?.let { sub ->
            v.findViewById<TextView>(R.id.tv_lock_view_name).setText("定时锁机【${sub.title}】")
        }
    } else if (result.element == 1) {
        this.restFloatWindow.refreshText("休息中 ${formatHHMMSS(restLeftTime.element / 1000)}")
    }
}
