/*
 * Writes the lock history through the repository, then posts an empty startSyncHistory event.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus

suspend fun UpdateLockHistorySyncCoroutine(vm: LockViewModel, history: LockHistory) {
    vm.lockRepository.updateLockHistory(history)
    LiveEventBus.get("startSyncHistory", String::class.java).post("")
}
