package com.selravel.savetime.mvvm.model.net.api

/**
 * The envelope of every server reply: code 200 is success, any other code comes with the reason
 * in msg and usually no data.
 */
data class ApiResponse<T>(val code: Int, val msg: String, val data: T?)
