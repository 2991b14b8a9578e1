package com.selravel.savetime.mvvm.model.net.api

/**
 * The account state the app keeps in its preferences. vipState: 0 none, 1 VIP until vipEndTime
 * ("yyyy-MM-dd HH:mm:ss"), 2 permanent.
 */
data class RefreshStateResponse(
    val username: String,
    val vipState: Int,
    val vipEndTime: String,
    val avatar: String,
    val unlockPwd: String
)
