package com.selravel.savetime.mvvm.model.net.api

/**
 * What a view model posts for a request: state 0 success, 1 no more data (paging), 2 error.
 */
data class NetworkState<T>(val state: Int, val data: T?)
