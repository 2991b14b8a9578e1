/*
 * Converts an ApiResponse into an ApiResult, which calls exactly one of two callbacks, and adds
 * logging helpers that write under the "Api" tag. A reply counts as a success only with code 200
 * and non-null data. Everything else becomes an ApiError, which can log its message and show it as
 * a toast.
 */
package com.selravel.savetime

import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import kotlinx.coroutines.CoroutineScope

private const val TAG = "Api"

/**
 * A reply the server refused: its code and message.
 */
class ApiError(val code: Int, val msg: String) {
    fun logError() {
        Log.e(TAG, "code $code: $msg")
    }

    /** Logs the refusal and shows the user its message. */
    fun handleError() {
        logError()
        ToastUtils.showShort(msg)
    }
}

/**
 * A reply split into its two outcomes: the data of a code-200 reply that carries data, or else an
 * ApiError.
 */
class ApiResult<T>(private val data: T?, private val error: ApiError?) {
    fun onResult(success: (T) -> Unit, error: (ApiError) -> Unit) {
        // An ApiResult built with neither data nor an error would throw here. toApiResult always
        // supplies one of the two.
        if (data != null) success(data) else error(this.error!!)
    }

    fun handleResult(action: (T) -> Unit, errAction: (ApiError) -> Unit) = onResult(action, errAction)
}

fun <T> ApiResponse<T>.toApiResult(): ApiResult<T> =
    if (code == 200 && data != null) ApiResult(data, null)
    else ApiResult(null, ApiError(code, if (code == 200) "no data" else msg))

fun <T> ApiResponse<T>.toResult(): ApiResult<T> = toApiResult()

fun logError(error: ApiError) = error.logError()

fun Throwable.logThrowable() {
    Log.e(TAG, message, this)
}

@JvmName("logThrowableOf")
fun logThrowable(t: Throwable) = t.logThrowable()

fun Throwable.reportError() = logThrowable()

/**
 * Runs a request block on the IO dispatcher, handing what it throws to catchBlock.
 */
fun BaseViewModel.tryCatch(
    tryBlock: suspend CoroutineScope.() -> Unit,
    catchBlock: suspend CoroutineScope.(Throwable) -> Unit
) = launchOnIO(tryBlock, catchBlock)
