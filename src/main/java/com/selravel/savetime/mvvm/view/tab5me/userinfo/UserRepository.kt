package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.selravel.savetime.utils.logoutAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The account kept on this device. The account screens call logout after the server's logout or
 * deletion; it waits for logoutAll to wipe the stored account and the local plans, so the login
 * screen that opens next finds none of them.
 */
object UserRepository {
    fun logout() = runBlocking(Dispatchers.IO) { logoutAll() }
}
