package com.selravel.savetime.mvvm.model.net.api

/**
 * The user's place in a day's ranking of locked time.
 */
data class MyTrend(val myTrendNo: Int)
