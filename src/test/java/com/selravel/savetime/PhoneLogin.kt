/*
 * Helpers that create a user through the app's Api. newPhone appends 10_000_000 plus
 * nextInt(89_999_999), which is 10_000_000 to 99_999_998, to 137, giving an 11-digit number.
 * phoneLogin asks for a code, then logs in with the code the server recorded for that number.
 */
package com.selravel.savetime

import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.mvvm.model.net.api.LoginResponse
import com.selravel.savetime.standin.StandInServer
import kotlinx.coroutines.runBlocking
import kotlin.random.Random

/** A phone number the stand-in server has most likely not seen yet. */
fun newPhone() = "137" + (10_000_000 + Random.nextInt(89_999_999))

/**
 * Logs [phone] in at the stand-in server with the code it issued; when [keep], the token is kept
 * where LoginActivity keeps it.
 */
fun phoneLogin(phone: String = newPhone(), keep: Boolean = true): LoginResponse = runBlocking {
    val server = StandInServer.forApp // started before the app's Api reads its address
    val api = ApiClient.getApi()
    api.sendVerifyCode(1, phone)
    // issuedCode gives the code recorded for this phone, and the !! fails the call if none was
    // recorded. A reply without data fails the same way.
    api.loginByPhone(phone, server.issuedCode(phone)!!).data!!
        .also { if (keep) SPUtils.getInstance().put("jmhkjhkvmvgbdhtfj", it.token) }
}
