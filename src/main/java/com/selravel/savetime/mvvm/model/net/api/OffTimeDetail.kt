package com.selravel.savetime.mvvm.model.net.api

/**
 * A ranking row: who locked how many seconds that day, on which phone brand.
 */
data class OffTimeDetail(
    val username: String,
    val length: Int,
    val brand: String,
    val avatar: String,
    val vipState: Int
)
