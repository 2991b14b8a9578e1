/*
 * Saves a Schedule, posts startSyncSchedule and sets CheckService.lastMinute to -1; a positive
 * syncState first becomes 1, with the version incremented and syncTime set to now.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.service.CheckService

suspend fun UpdateScheduleSyncCoroutine(schedule: Schedule, vm: LockViewModel) {
    if (schedule.syncState > 0) {
        schedule.syncState = 1
        schedule.version = schedule.version + 1
        schedule.syncTime = System.currentTimeMillis()
    }
    vm.lockRepository.updateSchedule(schedule)
    LiveEventBus.get("startSyncSchedule", String::class.java).post("")
    CheckService.lastMinute = -1
}
