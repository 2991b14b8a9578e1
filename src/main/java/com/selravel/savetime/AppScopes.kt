/*
 * A process-wide CoroutineScope on the Default dispatcher whose SupervisorJob is never cancelled
 * here. Work launched in it lives until it ends or the process dies.
 */
package com.selravel.savetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Application-wide scope for work that outlives a screen or a service callback. A failing child
 * does not cancel the others.
 */
object AppScopes : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default
}
