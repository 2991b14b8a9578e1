package com.selravel.savetime.mvvm.model.net.api

/**
 * The VIP price list, the item selected by default, and whether to offer the permanent upgrade.
 */
data class VIPMoney(val selectIndex: Int, val notifyForever: Boolean, val moneyList: List<Money>)
