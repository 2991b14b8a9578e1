/*
 * Writes one WhiteApp row and then signals the white-app sync.
 */
package com.selravel.savetime

import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.WhiteApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves an edited white app on the IO dispatcher, with the sync rule of the other updates: a
 * synced row (syncState above 0) goes back to 1 with a new version and syncTime.
 */
suspend fun UpdateWhiteAppCoroutine(app: WhiteApp, vm: LockViewModel) {
    withContext(Dispatchers.IO) {
        // A row at 0 or below is written as given, with no change to its version or time.
        if (app.syncState > 0) {
            app.syncState = 1
            app.version = app.version + 1
            app.syncTime = System.currentTimeMillis()
        }
        vm.lockRepository.updateWhiteApp(app)
        // The sync signal follows the write, inside the same IO block.
        LiveEventBus.get("startSyncWhiteApp", String::class.java).post("")
    }
}
