/*
 * Applies a lock-history change: if checkLockHistory() returns true it sets run state 0, loads the
 * drop-down flag (default false) and the lock's remove-notification setting, goes home, closes the
 * main activity, shows a notification with the lock's end time and syncs online; otherwise run
 * state becomes 2 and lastMinute is reset to -1.
 */
package com.selravel.savetime.service

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.ApiClient
import com.selravel.savetime.utils.performHome

/**
 * 检测到状态运行记录发生变化
 */
suspend fun CheckService.onLockHistoryChanged() {
    if (checkLockHistory()) {
        this.ifShouldShowDenyWindow = SPUtils.getInstance().getBoolean("drop_down", false)
        CheckService.removeNotify = this.runningLockConfig.isRemoveNotification
        CheckService.runState = 0
        this.performHome()
        LiveEventBus.get("closeMainActivity", String::class.java).post("")
        initNotification(
            AppUtils.getAppName(),
            this.runningLockHistory.endTime
        )
        // Any exception from the sync is swallowed, so a failed network call leaves the steps
        // above in place.
        try {
            ApiClient.api.syncOnline()
        } catch (e: Exception) {
            // ignore
        }
    } else {
        CheckService.runState = 2
        CheckService.lastMinute = -1
    }
}
