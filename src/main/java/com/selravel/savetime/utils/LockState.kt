/*
 * Read-only views over CheckService's static runState and removeNotify, plus a guard that toasts
 * and answers false while a lock runs.
 */
package com.selravel.savetime.utils

import com.blankj.utilcode.util.ToastUtils
import com.selravel.savetime.service.CheckService

/*
 * The lock state that CheckService keeps: runState 0 while a lock is in its working phase,
 * 1 while a tomato lock rests, 2 when no lock runs.
 */

fun isLockRunning(): Boolean = CheckService.runState != 2

/**
 * True only for runState 0, so a resting tomato lock (1) counts as running but not as working.
 */
fun isWorkState(): Boolean = CheckService.runState == 0

/** Whether the running lock clears notifications. */
fun isRemoveNotify(): Boolean = CheckService.removeNotify

/**
 * Lets the lock settings and lock starts go on only while no lock runs; otherwise tells the user
 * and answers false.
 */
fun checkRunState(): Boolean {
    if (isLockRunning()) {
        ToastUtils.showShort("有一个锁机任务还在运行中")
        return false
    }
    return true
}
