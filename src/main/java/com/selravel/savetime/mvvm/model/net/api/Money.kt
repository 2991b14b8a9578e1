package com.selravel.savetime.mvvm.model.net.api

/**
 * One VIP price item; prices are whole yuan, giftPicUrl is empty when no gift comes with it.
 */
data class Money(
    val title: String,
    val title2: String,
    val text: String,
    val text2: String,
    val currentPrice: Int,
    val originalPrice: Int,
    val giftPicUrl: String,
    val giftText: String
)
