package com.selravel.savetime.mvvm.model.net.api

/**
 * A study room the user is a member of.
 */
data class MyJoinedRoom(
    val roomId: Long,
    val roomName: String,
    val roomOnlineNumbers: Int,
    val roomCoverUrl: String
)
