/*
 * Handles a failed force-unlock request by calling the ApiError's handleError, then posting state
 * 2 with no data.
 */
package com.selravel.savetime

import com.selravel.savetime.mvvm.model.net.api.NetworkState

class ForceUnlockErrorHandler (private val vm : LockViewModel) : Function1<ApiError, Unit> {
    override fun invoke(ex: ApiError) {
        ex.handleError()
        vm.forceUnlockPwdState.postValue(NetworkState(2, null))
    }
}
