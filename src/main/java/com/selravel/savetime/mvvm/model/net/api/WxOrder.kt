/*
 * Holds a WeChat Pay order prepared by the server and turns it into the WeChat SDK's PayReq. Every
 * field is copied unchanged, ready for IWXAPI.sendReq to hand to the WeChat app.
 */
package com.selravel.savetime.mvvm.model.net.api

import com.tencent.mm.opensdk.modelpay.PayReq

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

/** The WeChat SDK's pay request for this order. */
fun WxOrder.toPayReq() = PayReq().also {
    it.appId = appId
    it.partnerId = partnerId
    it.prepayId = prepayId
    it.packageValue = packageValue
    it.nonceStr = nonceStr
    it.timeStamp = timeStamp
    it.sign = sign
}
