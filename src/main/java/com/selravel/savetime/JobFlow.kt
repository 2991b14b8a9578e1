package com.selravel.savetime

import kotlin.coroutines.CoroutineContext

internal class JobFlow<out T>(
    private val flow: SharedFlow<T>,
    // Stored but not read here.
    private val job: Job?
) : SharedFlow<T>, CancellableFlow<T>, FusibleFlow<T> {

    /**
     * Collection and toList go straight to the wrapped flow; only buffered() passes this wrapper
     * on to SharedFlows.fuse.
     */
    override suspend fun collect(collector: FlowCollector<T>) = flow.collect(collector)

    override fun toList(): List<T> = flow.toList()

    override fun buffered(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> =
        SharedFlows.fuse(this, context, capacity, onBufferOverflow)
}
