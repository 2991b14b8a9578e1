package com.selravel.savetime.mvvm.model.net.api

/**
 * The order string handed to Alipay's PayTask.
 */
data class AlipayOrder(val order: String)
