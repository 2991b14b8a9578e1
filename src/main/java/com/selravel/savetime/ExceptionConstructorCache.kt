package com.selravel.savetime

import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal object ExceptionConstructorCache : ExceptionMapper() {
    private val lock = ReentrantReadWriteLock()
    private val cache = WeakHashMap<Class<out Throwable>, (Throwable) -> Throwable?>()

    /**
     * Readers share the lock; on a miss the write lock rechecks, so one mapper is created per
     * class. Weak keys let unused classes drop out.
     */
    override fun mapperFor(exceptionClass: Class<out Throwable>): (Throwable) -> Throwable? = lock.read {
            cache[exceptionClass]
        } ?: lock.write {
            cache[exceptionClass] ?: ExceptionConstructors.createConstructor(exceptionClass).also { cache[exceptionClass] = it }
        }
}
