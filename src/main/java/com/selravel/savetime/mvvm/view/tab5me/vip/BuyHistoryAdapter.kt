/*
 * Binds each BuyHistory record into one multi-line text block and shows the delivery-apply button
 * only for records that allow it; LoadMoreModule adds paging support to the list.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.model.net.api.BuyHistory

class BuyHistoryAdapter(layoutId: Int, list: MutableList<BuyHistory>):
    BaseQuickAdapter<BuyHistory, BaseViewHolder>(layoutId,list), LoadMoreModule {

    override fun convert(viewHolder: BaseViewHolder, item: BuyHistory) {

        var payWay = ""
        // payType 1 and 2 get their own names; any other value gets the generic label.
        when(item.payType){
            1 -> payWay = "支付宝"
            2 -> payWay = "微信"
            else -> payWay = "其它"
        }

        var details = ""
        var length = ""
        var time = ""
        var realName = ""
        var realPhone = ""
        var realAddress = ""
        var expressName = ""
        var expressNumber = ""

        // amount is divided by 100, so 1990 shows as ¥19.9.
        details = "订单号：${item.orderId}\n金额：¥${item.amount.toFloat() / 100}"
        details += "\n支付方式：$payWay"

        // -100 means permanent; any other value is a day count, so 30 shows as 30天.
        if(item.length == -100){
            length = "永久"
        } else {
            length = item.length.toString() + "天"
        }
        details += "\nVIP时长：$length"

        time = "购买时间：${item.time}"
        details = details + "\n" + time
        // Gift recipient and delivery lines appear only when a recipient name is present.
        if(item.name.isNotEmpty()){
            realName = "赠品收货人姓名：${item.name}"
            realPhone = "赠品收货人电话：${item.phone}"
            realAddress = "赠品收货人地址：${item.address}"
            expressName = "赠品快递名称：${item.deliveryName}"
            expressNumber = "赠品快递单号：${item.deliveryId}"
            details = details + "\n" + realName
            details = details + "\n" + realPhone
            details = details + "\n" + realAddress
            details = details + "\n" + expressName
            details = details + "\n" + expressNumber
        }

        viewHolder.getView<TextView>(R.id.tv_address).text = details

        // Both branches set visibility because view holders are reused, and a reused row must lose
        // a button it showed earlier.
        if(item.canApply) viewHolder.getView<TextView>(R.id.btn_apply_delivery).visibility = View.VISIBLE
        else viewHolder.getView<TextView>(R.id.btn_apply_delivery).visibility = View.GONE

    }

}
