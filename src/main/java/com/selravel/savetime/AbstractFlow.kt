package com.selravel.savetime

import kotlin.coroutines.coroutineContext

/**
 * Base class for flows that hand a [SafeCollector] to [collectSafely].
 */
abstract class AbstractFlow<T> : Flow<T>, CancellableFlow<T> {
    /**
     * releaseIntercepted() runs in finally, so it happens whether collectSafely returns, throws or
     * is cancelled.
     */
    public final override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            collectSafely(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Collects values from this flow into the given [collector].
     */
    public abstract suspend fun collectSafely(collector: FlowCollector<T>)
}
