/*
 * On an ApiError, calls handleError, then posts state 2 while keeping the backgrounds already
 * loaded, or an empty list.
 */
package com.selravel.savetime

import com.selravel.savetime.mvvm.model.net.api.NetworkState

class LockBgErrorHandler (private val vm : LockViewModel) : Function1<ApiError, Unit> {
    override fun invoke(ex: ApiError) {
        ex.handleError()
        vm.lockBgState.postValue(NetworkState(2, vm.lockBgState.value?.data ?: ArrayList()))
    }
}
