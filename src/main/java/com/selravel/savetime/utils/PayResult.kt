/*
 * Reads three keys from a nullable map; a null map or a missing key leaves the matching field
 * null.
 */
package com.selravel.savetime.utils

/**
 * The answer of Alipay's PayTask.payV2, read from its map: resultStatus ("9000" paid, "6001"
 * cancelled by the user, ...), result and memo.
 */
class PayResult(answer: Map<String, String>?) {
    val resultStatus: String? = answer?.get("resultStatus")
    val result: String? = answer?.get("result")
    val memo: String? = answer?.get("memo")
}
