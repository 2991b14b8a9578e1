/*
 * Writes the remaining time, formatted by formatHHMMSS, into the monitor window with an icon that
 * may be null.
 */
package com.selravel.savetime.service

import android.graphics.drawable.Drawable
import com.selravel.savetime.utils.formatHHMMSS

// 显示剩余时间弹窗
suspend fun CheckService.showLeftTimeWindow(leftTime: Long, icon: Drawable?){
    monitorFloatWindow.showWindow("剩余 ${leftTime.formatHHMMSS()}", icon)
}
