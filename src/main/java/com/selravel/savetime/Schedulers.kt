/*
 * Builds coroutine dispatchers over scheduled thread pools whose threads are daemons, so idle
 * pools do not keep the JVM running. A one-thread pool names its thread exactly as given, while
 * larger pools append a counter.
 */
package com.selravel.savetime

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

fun newScheduledPool(
    nThreads: Int,
    name: String
): ExecutorCoroutineDispatcher {
    require(nThreads >= 1) { "Expected at least one thread, but $nThreads specified" }
    // Shared by every thread this pool's factory makes, so names run name-1, name-2 in creation
    // order.
    val threadId = AtomicInteger()

    fun newThread(runnable: Runnable): Thread {
        return Thread(
            runnable,
            if (nThreads == 1) name else name + "-" + threadId.incrementAndGet()
        ).apply { isDaemon = true }
    }
    return Executors.newScheduledThreadPool(nThreads, ::newThread).asCoroutineDispatcher()
}

fun newSingleThreadPool(name: String): ExecutorCoroutineDispatcher {
    return newScheduledPool(1, name)
}
