package com.selravel.savetime.mvvm.model.net.api

/**
 * The force-unlock password as the server holds it.
 */
data class ForceUnlockPwd(val pwd: String)
