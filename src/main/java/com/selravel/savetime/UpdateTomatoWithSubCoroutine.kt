/*
 * Replaces a tomato plan's white-app rows, saves the plan, and then signals both syncs.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.TomatoWithSub
import com.selravel.savetime.mvvm.model.db.WhiteApp

/**
 * Saves an edited tomato plan the way UpdateScheduleWithSubCoroutine saves a schedule: its old
 * white apps are replaced by the given ones (synced rows are marked -1, the others deleted), and
 * the tomato itself is updated. Blocking reads: run it on the IO dispatcher.
 */
suspend fun UpdateTomatoWithSubCoroutine(owner: LockViewModel, sub: TomatoWithSub) {
    val list = ArrayList<WhiteApp>()
    // One timestamp for every row touched in this save.
    val nowTime = System.currentTimeMillis()
    // The stored rows are read before any change, so the apps inserted below are never among them.
    val pre = owner.lockRepository.getWhiteAppsByTomato(sub.tomato.tomatoIndexId)
    for (item in pre) {
        if (item.syncState > 0) {
            item.syncState = -1
            // A version of 3 becomes 4.
            item.version += 1
            item.syncTime = nowTime
            owner.lockRepository.updateWhiteApp(item)
        } else {
            owner.lockRepository.deleteWhiteApp(item)
        }
    }
    // trend follows the position in sub.whiteApps, so the third app gets trend 2.
    for (index in sub.whiteApps.indices) {
        val app = sub.whiteApps[index].copy()
        // Each app is put under this plan's tomatoIndexId, whatever key it arrived with.
        app.tomatoIndexId = sub.tomato.tomatoIndexId
        app.syncTime = nowTime
        app.trend = index
        list.add(app)
    }
    // All new apps are inserted in one call, after the old rows are handled.
    owner.lockRepository.insertWhiteApps(list)
    // A plan with syncState 0 or below keeps its state, version and syncTime.
    if (sub.tomato.syncState > 0) {
        sub.tomato.syncState = 1
        sub.tomato.version = sub.tomato.version + 1
        sub.tomato.syncTime = nowTime
    }
    owner.lockRepository.updateTomato(sub.tomato)
    // Posted only after every write has finished.
    LiveEventBus.get("startSyncTomato", String::class.java).post("")
    LiveEventBus.get("startSyncWhiteApp", String::class.java).post("")
}
