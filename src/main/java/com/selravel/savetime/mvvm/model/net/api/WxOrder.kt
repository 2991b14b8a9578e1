package com.selravel.savetime.mvvm.model.net.api

/**
 * The fields of a WeChat Pay request for an order.
 */
data class WxOrder(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timeStamp: String,
    val sign: String
)
