package com.selravel.savetime

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Context for the background coroutines that read system values, poll or call the server
 * (MainActivity, LockFloatWindow): they must not run on the main thread.
 */
@Suppress("ClassName")
object cc0 {
    fun c(): CoroutineContext = Dispatchers.IO
}
