/*
 * Warns that an AppLimit package has passed its set duration, swapping the monitor window for a
 * deny notice.
 */
package com.selravel.savetime.service

import com.selravel.savetime.AppLimit
import com.selravel.savetime.utils.getAppName

suspend fun CheckService.notifyAppLimitOverLimit(limit: AppLimit){
    // The monitor window is hidden before the deny notice is shown, so the two do not appear
    // together.
    monitorFloatWindow.hideWindow()
    noticeFloatWindow.showDenyWindow(
        "${limit.packageName.getAppName()}已超过您设置的限制时长",
        1000
    )
}
