package com.selravel.savetime

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation

internal class ThreadContextContinuation<T>(context: CoroutineContext, uCont: Continuation<T>) : ScopedCoroutine<T>(
    if (context[DispatchMarker] == null) context + DispatchMarker else context,
    uCont
) {
    private val threadLocalContext = ThreadLocal<ValuePair<CoroutineContext, Any?>?>()

    init {
        // When the interceptor is not a ScopeProvider, the update and immediate restore leave the
        // thread unchanged but capture its previous value for resumeCallback.
        if (uCont.context[Interceptor.Key] !is ScopeProvider) {
            val oldValue: Any? = ThreadContexts.updateContext(context, null)
            ThreadContexts.restoreContext(context, oldValue)
            setThreadLocal(context, oldValue)
        }
    }

    override fun resumeCallback(result: Any?) {
        // Restores the saved value first and clears it, so it is restored at most once.
        threadLocalContext.get()?.let {
            ThreadContexts.restoreContext(it.first, it.second)
            threadLocalContext.set(null)
        }
        val result = ResultRecovery.recoverResult(result, uCont)
        val cont = uCont
        val effectiveContext = cont.context
        val tlv = ThreadContexts.updateContext(effectiveContext, null)
        // NO_ELEMENTS means there is no thread context to manage, so no undispatched completion is
        // needed.
        val undispatched = if (tlv !== ThreadContexts.NO_ELEMENTS) {
            CoroutineContexts.undispatchedCompletion(cont, effectiveContext, tlv)
        } else null
        try {
            cont.resumeWith(result)
        } finally {
            // Skips the restore when an undispatched completion exists but had no saved value to
            // clear.
            if (undispatched == null || undispatched.removeContextIfSet()) {
                ThreadContexts.restoreContext(effectiveContext, tlv)
            }
        }
    }

    fun removeContextIfSet(): Boolean {
        if (threadLocalContext.get() == null) return false
        threadLocalContext.set(null)
        return true
    }

    fun setThreadLocal(s: CoroutineContext, o: Any?) {
        threadLocalContext.set(Pairs.pairOf(s, o))
    }
}
