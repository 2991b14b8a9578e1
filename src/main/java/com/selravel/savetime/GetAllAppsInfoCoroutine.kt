/*
 * Runs the app-list load on Dispatchers.IO and suspends until it is posted.
 */
package com.selravel.savetime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GetAllAppsInfoCoroutine(vm: LockViewModel) {
    withContext(Dispatchers.IO){
        GetAllAppsInfoPostCoroutine(vm)
    }
}
