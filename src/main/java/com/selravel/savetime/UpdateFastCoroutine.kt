/*
 * Runs UpdateFastSyncCoroutine on Dispatchers.IO, so the repository write leaves the calling
 * thread.
 */
package com.selravel.savetime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selravel.savetime.mvvm.model.db.Fast

suspend fun UpdateFastCoroutine(fast: Fast, vm: LockViewModel){
    withContext(Dispatchers.IO){
        UpdateFastSyncCoroutine(fast, vm)
    }
}
