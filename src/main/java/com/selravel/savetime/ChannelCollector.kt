package com.selravel.savetime

class ChannelCollector<T>(private val channel: SendChannel<T>) : FlowCollector<T> {
    /**
     * emit suspends for as long as channel.send does.
     */
    override suspend fun emit(value: T) {
        channel.send(value)
    }
}
