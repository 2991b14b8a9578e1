/*
 * Wraps the API calls for VIP prices, purchase history, orders and the payment result. Each call
 * fetches the API from ApiClient and returns its ApiResponse unchanged. The order methods differ
 * only in which arguments they fill and which they leave null or 0.
 */
package com.selravel.savetime

import com.selravel.savetime.mvvm.model.net.api.AlipayOrder
import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.mvvm.model.net.api.BuyHistory
import com.selravel.savetime.mvvm.model.net.api.VIPMoney
import com.selravel.savetime.mvvm.model.net.api.WxOrder

/**
 * VIP prices, orders and their payment state. An order is for a price item, chosen by its index
 * or by its current price; name, phone and address are where its gift goes.
 */
class VipRepository {
    /**
     * This is a getter, not a stored value, so every call asks ApiClient.getApi() again.
     */
    private val api get() = ApiClient.getApi()

    suspend fun getVipMoney(): ApiResponse<VIPMoney> = api.getVipMoney()

    suspend fun getBuyHistory(): ApiResponse<List<BuyHistory>> = api.getBuyHistory()

    /** An order for the force-unlock penalty of [id] yuan (PayForceUnlockActivity). */
    suspend fun getAlipayOrder(id: Int): ApiResponse<AlipayOrder> = api.createAlipayPenaltyOrder(id)

    /**
     * The same penalty order of id yuan, placed through the other payment channel.
     */
    suspend fun getWxOrder(id: Int): ApiResponse<WxOrder> = api.createWxPenaltyOrder(id)

    /**
     * An order by index: both price arguments go as null, and isAutoPay is passed through as
     * given.
     */
    suspend fun getAlipayVipOrder(
        id: Int, isAutoPay: Int, name: String, phone: String, address: String
    ): ApiResponse<AlipayOrder> = api.createAlipayOrder(id, null, null, isAutoPay, name, phone, address)

    /**
     * The same order by index as getAlipayVipOrder, placed through the other channel.
     */
    suspend fun getWxVipOrder(
        id: Int, isAutoPay: Int, name: String, phone: String, address: String
    ): ApiResponse<WxOrder> = api.createWxOrder(id, null, null, isAutoPay, name, phone, address)

    /**
     * An order by price: the index goes as null, and isAutoPay is fixed at 0.
     */
    suspend fun createAlipayOrder(
        currentPrice: Int, originalPrice: Int, name: String, phone: String, address: String
    ): ApiResponse<AlipayOrder> =
        api.createAlipayOrder(null, currentPrice, originalPrice, 0, name, phone, address)

    /**
     * The same order by price as createAlipayOrder, placed through the other channel.
     */
    suspend fun createWxPayOrder(
        currentPrice: Int, originalPrice: Int, name: String, phone: String, address: String
    ): ApiResponse<WxOrder> =
        api.createWxOrder(null, currentPrice, originalPrice, 0, name, phone, address)

    /** 200 once the latest order is paid. */
    suspend fun getOrderSuccess(): ApiResponse<Any> = api.getPayResult()

    /**
     * Makes the same request as getOrderSuccess.
     */
    suspend fun queryPayResult(): ApiResponse<Any> = api.getPayResult()

    /**
     * Also makes the same request as getOrderSuccess.
     */
    suspend fun confirmPayment(): ApiResponse<Any> = api.getPayResult()
}
