/*
 * Each show builds a new list dialog. The tapped row's index, in the order of the items list, goes
 * to the listener set at that moment; with none set, the choice is dropped.
 */
package com.selravel.savetime

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

/**
 * Asks how to pay; the listener gets 0 for Alipay or 1 for WeChat Pay.
 */
class PayTypeDialog(private val context: Context) {

    interface PayTypeListener {
        fun onPayTypeSelected(payType: Int)
    }

    private var listener: PayTypeListener? = null

    fun setPayTypeListener(listener: PayTypeListener) {
        this.listener = listener
    }

    fun show() {
        val dialog = MaterialDialog(context).cornerRadius(8f).title(text = "选择支付方式")
        dialog.listItems(items = listOf("支付宝", "微信支付")) { _, index, _ ->
            listener?.onPayTypeSelected(index)
        }
        dialog.show()
    }
}
