/*
 * Replaces one schedule's white-app list and saves the schedule, with every write sharing a single
 * timestamp. The old entries are removed first, and copies of the new apps are inserted next. Then
 * the schedule is marked for sync and saved, and both sync events are posted.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.service.CheckService

suspend fun UpdateScheduleWithSubCoroutine(owner: LockViewModel, sub: ScheduleWithSub) {
    //更新白名单
    val list = ArrayList<WhiteApp>()
    val nowTime = System.currentTimeMillis()
    // An old entry with syncState 0 or below is deleted outright; any other is kept, marked -1
    // with a new version.
    val pre = owner.lockRepository.getWhiteAppsBySchedule(sub.schedule.scheduleIndexId)
    for (item in pre) {
        if (item.syncState > 0) {
            item.syncState = -1
            item.version += 1
            item.syncTime = nowTime
            owner.lockRepository.updateWhiteApp(item)
        } else {
            owner.lockRepository.deleteWhiteApp(item)
        }
    }
    for (index in sub.whiteApps.indices) {
        // Copies leave the caller's list unchanged; trend stores each app's position, so the third
        // app gets 2.
        val app = sub.whiteApps[index].copy()
        app.scheduleIndexId = sub.schedule.scheduleIndexId
        app.syncTime = nowTime
        app.trend = index
        list.add(app)
    }
    owner.lockRepository.insertWhiteApps(list)
    // A positive syncState becomes 1 with the version incremented, e.g. 3 to 4.
    if (sub.schedule.syncState > 0) {
        sub.schedule.syncState = 1
        sub.schedule.version = sub.schedule.version + 1
        sub.schedule.syncTime = nowTime
    }
    owner.lockRepository.updateSchedule(sub.schedule)
    LiveEventBus.get("startSyncSchedule", String::class.java).post("")
    LiveEventBus.get("startSyncWhiteApp", String::class.java).post("")
    CheckService.lastMinute = -1
}
