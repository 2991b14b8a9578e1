/*
 * Saves a Tomato and posts startSyncTomato; when syncState is positive it is first reset to 1, the
 * version goes up by one, e.g. 3 to 4, and syncTime becomes now.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.Tomato

suspend fun UpdateTomatoCoroutine(tomato: Tomato, vm: LockViewModel) {
    if (tomato.syncState > 0) {
        tomato.syncState = 1
        tomato.version = tomato.version + 1
        tomato.syncTime = System.currentTimeMillis()
    }
    vm.lockRepository.updateTomato(tomato)
    LiveEventBus.get("startSyncTomato", String::class.java).post("")
}
