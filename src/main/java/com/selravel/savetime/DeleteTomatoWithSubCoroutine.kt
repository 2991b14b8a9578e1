/*
 * Deletes a tomato and each of its white apps by one rule: unsynced rows go, while synced rows get
 * syncState -1, a higher version and a new syncTime. The caller's dispatcher runs it.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.TomatoWithSub

suspend fun DeleteTomatoWithSubCoroutine(tomatoWithSub: TomatoWithSub, model: LockViewModel){
    val tomato = tomatoWithSub.tomato
    // A syncState of 0 or below, including an earlier -1, takes the direct delete.
    if(tomato.syncState <= 0){
        //A1 若为未同步，则直接删除
        model.lockRepository.deleteTomato(tomato)
    }else{
        //A2 若为已同步，则修改SyncState为-1
        tomato.syncState = -1
        tomato.version++
        tomato.syncTime = System.currentTimeMillis()
        model.lockRepository.updateTomato(tomato)
    }
    //删除对应tomato的WhilteApps数据
    for(whiteApp in tomatoWithSub.whiteApps){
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
    LiveEventBus.get("startSyncTomato", String::class.java).post("")
    LiveEventBus.get("startSyncWhiteApp", String::class.java).post("")
}
