/*
 * Inserts the given lock history through the model's repository, unchanged.
 */
package com.selravel.savetime

suspend fun CreateLockHistoryCoroutine(model: LockViewModel, lockHistory: LockHistory){
    model.lockRepository.insertLockHistory(lockHistory)
}
