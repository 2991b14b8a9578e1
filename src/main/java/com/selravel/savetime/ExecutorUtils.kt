/*
 * Concurrency helpers: reflectively turning on remove-on-cancel for scheduled executors, an
 * identity-based set, a copy-on-write list, and a lock-scoped block runner.
 */
package com.selravel.savetime

import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.locks.ReentrantLock

/**
 * The method is looked up once. It is null if the lookup throws, which makes setRemoveOnCancel
 * return false.
 */
private val removeOnCancelMethod = try {
    ScheduledThreadPoolExecutor::class.java
        .getMethod("setRemoveOnCancelPolicy", Boolean::class.javaPrimitiveType)
} catch (ignore: Throwable) {
    null
}

/**
 * Returns true only for a ScheduledThreadPoolExecutor whose policy call succeeds. Every other case
 * and any exception yields false.
 */
fun setRemoveOnCancel(executor: Executor): Boolean {
    try {
        val scheduled = executor as? ScheduledThreadPoolExecutor ?: return false
        val method = removeOnCancelMethod ?: return false
        method.invoke(scheduled, true)
        return true
    } catch (ignore: Throwable) {
        return false
    }
}

fun noop() {
    // Do nothing.
}

fun <E> newIdentitySet(expectedSize: Int): Set<E> {
    return Collections.newSetFromMap(IdentityHashMap<E, Boolean>(expectedSize))
}

fun <E> newCopyOnWriteList(): MutableList<E> {
    return CopyOnWriteArrayList()
}

/**
 * unlock runs in finally, so the lock is released even when action throws.
 */
inline fun <T> ReentrantLock.evLockWithInline(action: () -> T): T {
    lock()
    try {
        return action()
    } finally {
        unlock()
    }
}
