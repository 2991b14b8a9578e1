/*
 * Deletes a schedule and each of its white apps by one rule: unsynced rows go, while synced rows
 * get syncState -1, a higher version and a new syncTime. With no withContext, the repository calls
 * run on the caller's dispatcher.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub

suspend fun DeleteScheduleWithSubCoroutine(scheduleWithSub: ScheduleWithSub, model: LockViewModel){
    val schedule = scheduleWithSub.schedule
    // A syncState of 0 or below, including an earlier -1, takes the direct delete.
    if(schedule.syncState <= 0){
        //A1 若为未同步，则直接删除
        model.lockRepository.deleteSchedule(schedule)
    }else{
        //A2 若为已同步，则修改SyncState为-1
        schedule.syncState = -1
        schedule.version++
        schedule.syncTime = System.currentTimeMillis()
        model.lockRepository.updateSchedule(schedule)
    }
    //删除对应schedule的WhilteApps数据
    for(whiteApp in scheduleWithSub.whiteApps){
        if(whiteApp.syncState <= 0){
            //A1 若为未同步，则直接删除
            model.lockRepository.deleteWhiteApp(whiteApp)
        }else{
            //A2 若为已同步，则修改SyncState为-1
            whiteApp.syncState = -1
            whiteApp.version++
            whiteApp.syncTime = System.currentTimeMillis()
            model.lockRepository.updateWhiteApp(whiteApp)
        }
    }
    // Both events are posted even when every row was deleted directly.
    LiveEventBus.get("startSyncSchedule", String::class.java).post("")
    LiveEventBus.get("startSyncWhiteApp", String::class.java).post("")
}
