/*
 * Takes the ForceUnlockPwd from a successful request and posts it with state 0 to the view model's
 * forceUnlockPwdState.
 */
package com.selravel.savetime

import com.selravel.savetime.mvvm.model.net.api.ForceUnlockPwd
import com.selravel.savetime.mvvm.model.net.api.NetworkState

class ForceUnlockSuccessHandler (private val vm : LockViewModel): Function1<ForceUnlockPwd, Unit> {
    override fun invoke(p1: ForceUnlockPwd) {
        vm.forceUnlockPwdState.postValue(NetworkState(0, p1))
    }
}
