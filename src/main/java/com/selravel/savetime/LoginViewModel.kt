/*
 * Each public request pairs one repository call with its own result holder and hands both to post,
 * which runs the call through launchOnIO. post shows an error for any reply whose code isn't 200
 * and posts the reply either way. A thrown failure becomes a posted reply with code -1, the
 * throwable's text and null data.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.mvvm.model.net.api.LoginResponse

/**
 * The account side of the screens: the calls of [repository], such as refreshing the account state
 * after a purchase, and the login screen's requests, whose replies it posts for the screen to
 * observe. A reply the server refuses, or a request that fails (posted as code -1), also shows the
 * user why.
 */
class LoginViewModel(val repository: LoginRepository) : BaseViewModel() {

    /** The repository under the name the profile screen reads. */
    val loginRepository: LoginRepository get() = repository

    /**
     * Written only by post and exposed read-only through the matching ...Result method.
     */
    private val verifyCode = MutableLiveData<ApiResponse<Any>>()
    private val phoneLogin = MutableLiveData<ApiResponse<LoginResponse>>()
    private val thirdPartyLogin = MutableLiveData<ApiResponse<LoginResponse>>()

    fun verifyCodeResult(): LiveData<ApiResponse<Any>> = verifyCode

    fun phoneLoginResult(): LiveData<ApiResponse<LoginResponse>> = phoneLogin

    fun thirdPartyLoginResult(): LiveData<ApiResponse<LoginResponse>> = thirdPartyLogin

    /** type 1 sends the code by SMS, 2 by a voice call. */
    fun getVerifyCode(type: Int, phone: String) = post(verifyCode) { repository.sendSmsCode(type, phone) }

    fun loginByPhone(phone: String, code: String) = post(phoneLogin) { repository.loginByPhone(phone, code) }

    /** type 1 QQ, 2 WeChat, 3 Weibo. */
    fun loginByThirdParty(type: Int, uid: String, username: String, avatar: String, gender: String) =
        post(thirdPartyLogin) { repository.loginByThirdParty(type, uid, username, avatar, gender) }

    /**
     * Observers get refused replies too, so they must check code before using data.
     */
    private fun <T> post(result: MutableLiveData<ApiResponse<T>>, call: suspend () -> ApiResponse<T>) =
        launchOnIO({
            val response = call()
            if (response.code != 200) ApiError(response.code, response.msg).handleError()
            result.postValue(response)
        }, {
            // Falls back to toString when the throwable has no message, so msg is never null here.
            val error = ApiError(-1, it.message ?: it.toString())
            error.handleError()
            result.postValue(ApiResponse(error.code, error.msg, null))
        })
}
