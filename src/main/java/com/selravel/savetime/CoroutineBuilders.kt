/*
 * Package-level coroutine builders that share names with the kotlinx.coroutines builders. Each
 * passes its arguments unchanged to the library builder, so callers get the library's defaults and
 * behaviour.
 */
package com.selravel.savetime

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.invoke
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Explicit imports outrank same-package declarations, so this call reaches
 * kotlinx.coroutines.async instead of itself.
 */
public fun <T> CoroutineScope.async(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): Deferred<T> = async(context, start, block)

/**
 * Same as withContext(this, block): the block runs on this dispatcher and the caller suspends
 * until it returns.
 */
public suspend fun <T> CoroutineDispatcher.runInScope(block: suspend CoroutineScope.() -> T): T =
    invoke(block)

/**
 * As with async, the explicit import makes this call reach kotlinx.coroutines.launch, and the Job
 * returned is the library's.
 */
public fun CoroutineScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context, start, block)

/**
 * Runs [block] in a new coroutine and blocks the current thread until it completes.
 */
@Throws(InterruptedException::class)
public fun <T> runBlocking(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T =
    runBlocking(context, block)
