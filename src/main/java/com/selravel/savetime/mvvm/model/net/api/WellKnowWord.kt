package com.selravel.savetime.mvvm.model.net.api

/**
 * The quote on the lock page, with its star and share counts and whether this user starred it.
 */
data class WellKnowWord(
    val wellKnowWordRepositoryId: Int,
    val isStar: Boolean,
    val star: Int,
    val share: Int,
    val hasJoinedDays: Int,
    val onlineNumber: Int,
    val word: String,
    val author: String,
    val imgUrl: String
)
