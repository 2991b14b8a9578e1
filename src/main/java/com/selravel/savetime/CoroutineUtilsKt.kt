package com.selravel.savetime

import kotlin.coroutines.Continuation

// Passes the completion through the coroutine creation probe
inline fun <T> interceptContinuation(completion: Continuation<T>): Continuation<T> =
    ContinuationProbes.probeCreated(completion)
