package com.selravel.savetime.mvvm.model.net.api

/**
 * The account after a login. type is 1 when this login created the account, 0 otherwise.
 */
data class LoginResponse(
    val userId: Int,
    val username: String,
    val token: String,
    val vipState: Int,
    val vipEndTime: String,
    val avatar: String,
    val unlockPwd: String,
    val type: Int
)
