/*
 * Adapts a SendChannel as a FlowCollector: each emitted value is sent, suspending until the
 * channel accepts it.
 */
package com.selravel.savetime

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

class ChannelCollector<T>(private val channel: SendChannel<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        channel.send(value)
    }
}
