/*
 * An exception whose message is the coroutine context's text and which never records a stack
 * trace.
 */
package com.selravel.savetime

import kotlin.coroutines.CoroutineContext

class ContextException(
    private val context: CoroutineContext
) : RuntimeException() {
    override fun getLocalizedMessage(): String = context.toString()
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}
