/*
 * Deletes a fast on the IO dispatcher: unsynced rows are removed outright, and synced rows are
 * kept and marked with syncState -1.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.Fast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DeleteFastCoroutine(fast: Fast, model: LockViewModel){
    withContext(Dispatchers.IO){
        // A row already at -1 also takes this branch and is deleted locally.
        if(fast.syncState <= 0){
            //A1 若为未同步，则直接删除
            model.lockRepository.deleteFast(fast)
        }else{
            //A2 若为已同步，则修改SyncState为-1
            fast.syncTime = System.currentTimeMillis()
            fast.syncState = -1
            fast.version++
            model.lockRepository.updateFast(fast)
            // Only this branch posts startSyncFast; a direct delete sends no event.
            LiveEventBus.get("startSyncFast", String::class.java).post("")
        }
    }
}
