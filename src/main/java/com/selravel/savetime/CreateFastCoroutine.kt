/*
 * Inserts a fast with the next trend value, then posts a startSyncFast event.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.Fast

suspend fun CreateFastCoroutine(model : LockViewModel, fast : Fast){
    //insert
    val newTrend = model.lockRepository.getFirstFast()?.trend?.plus(1) ?: 0
    fast.trend = newTrend
    model.lockRepository.insertFast(fast)
    LiveEventBus.get("startSyncFast", String::class.java).post("")
}
