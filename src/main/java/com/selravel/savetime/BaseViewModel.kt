/*
 * Lets subclasses start coroutines bound to the view model's lifetime, each running a suspend body
 * with optional error and cleanup handlers, on either the IO dispatcher or the main thread.
 */
package com.selravel.savetime

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /**
     * Cancelling the scope stops any work from launchOnIO or launchOnMain that is still running.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    /**
     * Any Throwable from tryBlock goes to catchBlock, and finallyBlock runs afterwards on both
     * paths, even when catchBlock itself throws.
     */
    private suspend fun runTryCatch(
        tryBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            try {
                tryBlock()
            } catch (e: Throwable) {
                catchBlock(e)
            } finally {
                finallyBlock()
            }
        }
    }

    fun launchOnIO(
        tryBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit = {},
        finallyBlock: suspend CoroutineScope.() -> Unit = {}
    ) {
        viewModelScope.launch(Dispatchers.IO) { runTryCatch(tryBlock, catchBlock, finallyBlock) }
    }

    fun launchOnMain(
        tryBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit = {},
        finallyBlock: suspend CoroutineScope.() -> Unit = {}
    ) {
        // No dispatcher is given, so the body runs on viewModelScope's main-thread dispatcher.
        viewModelScope.launch { runTryCatch(tryBlock, catchBlock, finallyBlock) }
    }
}
