package com.selravel.savetime.mvvm.model.net.api

/**
 * A study room in the room lists; the last item's roomId and levelCount page on to the next.
 */
data class AllRoom(
    val roomId: Long,
    val roomName: String,
    val roomOnlineNumbers: Int,
    val roomCoverUrl: String,
    val levelCount: Long
)
