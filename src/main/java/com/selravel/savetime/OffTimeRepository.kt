/*
 * Each method forwards one suspend API call. The rankings all go through getTop with a day offset
 * and a size, where size 0 asks for the whole day.
 */
package com.selravel.savetime

import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.mvvm.model.net.api.MyTrend
import com.selravel.savetime.mvvm.model.net.api.OffTimeDetail

/**
 * Locked time as the server counts it: the user's days, places and the day's rankings.
 */
class OffTimeRepository {
    /**
     * A getter, so ApiClient.getApi is asked again on every call rather than once.
     */
    private val api get() = ApiClient.getApi()

    /** Seconds per day: Monday to Sunday of last week, then this week up to today. */
    suspend fun getLockLength(): ApiResponse<MutableList<Int>> = api.getLockLength()

    /** day 0 today, -1 yesterday. */
    suspend fun getMyTrend(day: Int): ApiResponse<MyTrend> = api.getMyTrend(day)

    /**
     * Day 0 with TOP_SIZE (10); yesterday's ranking below differs only in day -1.
     */
    suspend fun getTodayTop(): ApiResponse<MutableList<OffTimeDetail>> = api.getTop(0, TOP_SIZE)

    suspend fun getYesterdayTop(): ApiResponse<MutableList<OffTimeDetail>> = api.getTop(-1, TOP_SIZE)

    /** The whole of today's ranking. */
    suspend fun getTodayTrend(): ApiResponse<MutableList<OffTimeDetail>> = api.getTop(0, 0)

    private companion object {
        const val TOP_SIZE = 10
    }
}
