/*
 * Removes a white app on the IO dispatcher, deleting unsynced rows and marking synced ones with
 * syncState -1, a bumped version and a new syncTime.
 */
package com.selravel.savetime

import com.selravel.savetime.mvvm.model.db.WhiteApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DeleteGlobalWhiteAppCoroutine(app: WhiteApp, model: LockViewModel){
    withContext(Dispatchers.IO){
        if(app.syncState <= 0){
            //A1 若为未同步，则直接删除
            model.lockRepository.deleteWhiteApp(app)
        }else{
            //A2 若为已同步，则修改SyncState为-1
            app.syncState = -1
            app.version++
            app.syncTime = System.currentTimeMillis()
            // No sync event is posted after either branch.
            model.lockRepository.updateWhiteApp(app)
        }
    }
}
