/*
 * Wraps a suspend lambda as a Flow: each collection runs the block again, with the collector as
 * its receiver.
 */
package com.selravel.savetime

import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector

private class BlockFlow<T>(
    private val block: suspend FlowCollector<T>.() -> Unit
) : AbstractFlow<T>() {
    public override suspend fun collectSafely(collector: FlowCollector<T>) {
        collector.block()
    }
}
