/*
 * Saves a Fast, then posts an empty startSyncFast event; a Fast with positive syncState is first
 * set to state 1, its version bumped and syncTime set to now.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.Fast

suspend fun UpdateFastSyncCoroutine(fast: Fast, vm: LockViewModel) {
    if (fast.syncState > 0) {
        fast.syncTime = System.currentTimeMillis()
        fast.syncState = 1
        fast.version = fast.version + 1
    }
    vm.lockRepository.updateFast(fast)
    LiveEventBus.get("startSyncFast", String::class.java).post("")
}
