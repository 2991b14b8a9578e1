package com.selravel.savetime.mvvm.model.net.api

/**
 * The punch card after a lock: how many locks, the days locked in a row, the total locked seconds,
 * a picture and how often cards were shared.
 */
data class PunchCardMsg(
    val lockNumber: Int,
    val imgUrl: String,
    val goOnLock: Int,
    val totalLength: Long,
    val shareCount: Int
)
