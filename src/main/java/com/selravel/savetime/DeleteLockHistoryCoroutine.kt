/*
 * Deletes the given lock history through the model's repository, with no sync handling.
 */
package com.selravel.savetime

suspend fun DeleteLockHistoryCoroutine(model: LockViewModel, lockHistory: LockHistory){
    model.lockRepository.deleteLockHistory(lockHistory)
}
