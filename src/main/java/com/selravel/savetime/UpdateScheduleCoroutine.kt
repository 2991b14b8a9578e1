/*
 * Runs UpdateScheduleSyncCoroutine on Dispatchers.IO, so the repository update and event posting
 * leave the calling thread.
 */
package com.selravel.savetime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selravel.savetime.mvvm.model.db.Schedule

suspend fun UpdateScheduleCoroutine(schedule : Schedule, vm: LockViewModel){
    withContext(Dispatchers.IO){
        UpdateScheduleSyncCoroutine(schedule, vm)
    }
}
