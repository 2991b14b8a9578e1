/*
 * Wraps the account endpoints of the API client as one-line calls: profile reads and edits, phone
 * binding, and binding or unbinding the three third-party account types. Most methods are suspend
 * functions that return the server's ApiResponse unchanged. The lower-case bind, unbind and
 * saveavatar variants turn that response into a CodeTextResponse whose code is text. logout and
 * delete instead block the caller until the request ends, and they turn any thrown exception into
 * a response.
 */
package com.selravel.savetime

import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.mvvm.model.net.api.CodeTextResponse
import com.selravel.savetime.mvvm.model.net.api.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The signed-in user's profile and bindings, behind UserInfoViewModel and its handlers.
 * Third-party types: 1 QQ, 2 WeChat, 3 Weibo.
 */
class AccountRepository {
    /**
     * This is a getter, not a stored value, so every call asks ApiClient for the API again and the
     * repository keeps no client of its own.
     */
    private val api get() = ApiClient.getApi()

    suspend fun getUserInfo(): ApiResponse<UserInfo> = api.getUserInfo()

    suspend fun updateNickname(username: String): ApiResponse<Any> = api.updateUsername(username)

    suspend fun updateSignature(word: String): ApiResponse<Any> = api.updateWord(word)

    suspend fun updateChoice(gender: String): ApiResponse<Any> = api.updateGender(gender)

    suspend fun updateAvatar(avatar: String): ApiResponse<Any> = api.updateAvatar(avatar)

    suspend fun saveavatar(avatar: String): CodeTextResponse = api.updateAvatar(avatar).codeText()

    suspend fun bindPhone(phone: String, code: String): ApiResponse<Any> = api.bindPhone(phone, code)

    suspend fun bindqq(token: String, id: String): CodeTextResponse = api.bindAccount(1, token, id).codeText()

    suspend fun bindwx(token: String, id: String): CodeTextResponse = api.bindAccount(2, token, id).codeText()

    suspend fun bindsina(token: String, id: String): CodeTextResponse = api.bindAccount(3, token, id).codeText()

    suspend fun bindQQ(uid: String): ApiResponse<Any> = api.bindAccount(1, "", uid)

    suspend fun bindWeixin(uid: String): ApiResponse<Any> = api.bindAccount(2, "", uid)

    suspend fun bindSina(uid: String): ApiResponse<Any> = api.bindAccount(3, "", uid)

    suspend fun unbindqq(): CodeTextResponse = api.unbindAccount(1).codeText()

    suspend fun unbindwx(): CodeTextResponse = api.unbindAccount(2).codeText()

    suspend fun unbindsina(): CodeTextResponse = api.unbindAccount(3).codeText()

    /**
     * Called from a click; waits for the server (off the main thread) so the token still goes out
     * before the screen clears the login. A failed request comes back as code -1.
     */
    fun logout(): ApiResponse<Any> = waitFor { api.logout() }

    /** Deletes the account; waits like logout. */
    fun delete(): ApiResponse<Any> = waitFor { api.deleteAccount() }

    /**
     * runBlocking holds the calling thread until call finishes, while the request itself runs on
     * the IO dispatcher. Any Exception is caught and returned as a response, so it never reaches
     * the click handler.
     */
    private fun waitFor(call: suspend () -> ApiResponse<Any>): ApiResponse<Any> = runBlocking(Dispatchers.IO) {
        try {
            call()
        } catch (e: Exception) {
            ApiResponse(-1, e.message ?: e.toString(), null)
        }
    }

    /**
     * The numeric code goes through Double before it becomes text, so 200 becomes "200.0". The
     * message is passed on unchanged and the data is dropped.
     */
    private fun ApiResponse<*>.codeText() = CodeTextResponse(code.toDouble().toString(), msg)
}
