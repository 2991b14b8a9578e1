/*
 * Fetches the profile through the repository and turns the outcome into a NetworkState on
 * userInfo. State 0 carries the profile. State 2 carries null, whether the server answered with an
 * error or the call threw.
 */
package com.selravel.savetime

import androidx.lifecycle.MutableLiveData
import com.selravel.savetime.mvvm.model.net.api.NetworkState
import com.selravel.savetime.mvvm.model.net.api.UserInfo

/**
 * The signed-in user's profile for UserInfoActivity and its handlers: each load posts state 0 with
 * the profile, or state 2 when the server refuses or can't be reached.
 */
class UserInfoViewModel(@get:JvmName("repository") val repository: AccountRepository) : BaseViewModel() {

    /**
     * Written with postValue, so a load running off the main thread can update it.
     */
    val userInfo = MutableLiveData<NetworkState<UserInfo>>()

    /** false once an avatar upload has finished. */
    val progress = MutableLiveData<Boolean>()

    /** The repository under the names the handlers read. */
    val accountRepository: AccountRepository get() = repository

    /**
     * The JvmName on the property's getter frees the name getRepository for this function. Both
     * return the same repository.
     */
    fun getRepository(): AccountRepository = repository

    /**
     * Each call starts a new load. refresh and refreshUserInfo make this same call.
     */
    fun loadUserInfo() {
        launchOnIO({
            repository.getUserInfo().toResult().handleResult(action = {
                userInfo.postValue(NetworkState(0, it))
            }, errAction = {
                userInfo.postValue(NetworkState(2, null))
                it.logError()
            })
        }, {
            // This block handles a thrown failure and gives observers the same state 2 as a
            // refused request.
            userInfo.postValue(NetworkState(2, null))
            it.logThrowable()
        })
    }

    fun refresh() = loadUserInfo()

    fun refreshUserInfo() = loadUserInfo()

    /**
     * postValue lets the handlers call this from any thread.
     */
    fun dismissProgress() = progress.postValue(false)
}
