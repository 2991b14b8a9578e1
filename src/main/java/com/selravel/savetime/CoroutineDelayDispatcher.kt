package com.selravel.savetime

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay

/**
 * The private constructor limits subclasses to ones declared inside this class.
 */
sealed class CoroutineDelayDispatcher private constructor() : CoroutineDispatcher(), Delay {
    abstract val immediateDispatcher: CoroutineDelayDispatcher
}
