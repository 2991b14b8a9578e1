package com.selravel.savetime.mvvm.model.net.api

/**
 * A VIP order: payType 1 Alipay, 2 WeChat; amount in cents; length in days, -100 for permanent.
 */
data class BuyHistory(
    val payType: Int,
    val orderId: String,
    val amount: Int,
    val length: Int,
    val time: String,
    val name: String,
    val phone: String,
    val address: String,
    val deliveryName: String,
    val deliveryId: String,
    val canApply: Boolean
)
