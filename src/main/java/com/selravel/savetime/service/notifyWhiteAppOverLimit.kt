/*
 * Does the same as the AppLimit warning, but for a WhiteApp, whose package comes from pkg.
 */
package com.selravel.savetime.service

import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.utils.getAppName

suspend fun CheckService.notifyWhiteAppOverLimit(app: WhiteApp){
    // The monitor window is hidden first, as in notifyAppLimitOverLimit.
    monitorFloatWindow.hideWindow()
    noticeFloatWindow.showDenyWindow(
        "${app.pkg.getAppName()}已超过您设置的限制时长",
        1000
    )
}
