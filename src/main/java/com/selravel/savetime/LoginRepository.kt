/*
 * Singleton front for the account requests. Each suspend method makes one call through
 * ApiClient.getApi() and returns its ApiResponse unchanged, and getInstance hands every caller the
 * same instance.
 */
package com.selravel.savetime

import android.content.Context
import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.mvvm.model.net.api.LoginResponse
import com.selravel.savetime.mvvm.model.net.api.RefreshStateResponse

/**
 * Login and the account state: the calls behind LoginViewModel and the screens that refresh the
 * account after a purchase or a redeemed code.
 */
class LoginRepository private constructor(
    private val appContext: Context
) {
    /** type 1 sends the code by SMS, 2 by a voice call. */
    suspend fun sendSmsCode(type: Int, phone: String): ApiResponse<Any> =
        ApiClient.getApi().sendVerifyCode(type, phone)

    suspend fun loginByPhone(phone: String, code: String): ApiResponse<LoginResponse> =
        ApiClient.getApi().loginByPhone(phone, code)

    /** type 1 QQ, 2 WeChat, 3 Weibo. */
    suspend fun loginByThirdParty(
        type: Int, uid: String, username: String, avatar: String, gender: String
    ): ApiResponse<LoginResponse> = ApiClient.getApi().loginByThirdParty(type, uid, username, avatar, gender)

    suspend fun refreshState(): ApiResponse<RefreshStateResponse> = ApiClient.getApi().refreshState()

    /**
     * fetchRefreshState and fetchUserInfo both just call refreshState, so all three make the same
     * request.
     */
    suspend fun fetchRefreshState(): ApiResponse<RefreshStateResponse> = refreshState()

    suspend fun fetchUserInfo(): ApiResponse<RefreshStateResponse> = refreshState()

    companion object {
        // Volatile, so a thread that reads a non-null instance outside the lock sees it fully
        // built.
        @Volatile
        private var instance: LoginRepository? = null

        fun getInstance(appContext: Context): LoginRepository {
            // Double-checked: the lock is taken only while no instance exists, and the second
            // check inside it stops two threads from each building one. The first caller's context
            // is the one kept, and later contexts are ignored.
            return instance ?: synchronized(this) {
                instance ?: LoginRepository(appContext).also { instance = it }
            }
        }
    }
}
