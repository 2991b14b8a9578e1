/*
 * Declares the server's HTTP endpoints for Retrofit, grouped as login, account, lock page, rooms,
 * analysis, VIP and payment, and app. Each method is a suspend call that returns the ApiResponse
 * envelope directly. A failed HTTP exchange therefore surfaces as a thrown exception, while a
 * refusal by the server comes back as a non-200 code. Form posts send their @Field values
 * URL-encoded, and a null Int such as itemIndex is left out of the body. List endpoints page by
 * sending the ids of the last item already shown. Payment goes in order: create the order, pay in
 * the Alipay or WeChat app, then call getPayResult.
 */
package com.selravel.savetime.mvvm.model.net.api

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's server. Every call but the login ones acts for the user whose token ApiClient sends.
 * Replies are ApiResponse envelopes; code 200 is success.
 */
interface Api {
    // Login

    /** type 1 sends the code by SMS, 2 by a voice call. */
    @FormUrlEncoded
    @POST("login/code")
    suspend fun sendVerifyCode(@Field("type") type: Int, @Field("phone") phone: String): ApiResponse<Any>

    /**
     * Pairs with sendVerifyCode for the same phone. The reply's LoginResponse.type tells a new
     * account (1) from an existing one (0).
     */
    @FormUrlEncoded
    @POST("login/phone")
    suspend fun loginByPhone(@Field("phone") phone: String, @Field("code") code: String): ApiResponse<LoginResponse>

    /** type 1 QQ, 2 WeChat, 3 Weibo. */
    @FormUrlEncoded
    @POST("login/thirdParty")
    suspend fun loginByThirdParty(
        @Field("type") type: Int,
        @Field("uid") uid: String,
        @Field("username") username: String,
        @Field("avatar") avatar: String,
        @Field("gender") gender: String
    ): ApiResponse<LoginResponse>

    // Account

    @GET("user/state")
    suspend fun refreshState(): ApiResponse<RefreshStateResponse>

    /**
     * The UserInfo reply carries the mobile, qq, wx and sina flags, which bindPhone, bindAccount
     * and unbindAccount act on.
     */
    @GET("user/info")
    suspend fun getUserInfo(): ApiResponse<UserInfo>

    /**
     * Each profile update posts a single field and returns no data, so only the code tells whether
     * it took.
     */
    @FormUrlEncoded
    @POST("user/username")
    suspend fun updateUsername(@Field("username") username: String): ApiResponse<Any>

    /**
     * word is the free text that comes back as UserInfo.word.
     */
    @FormUrlEncoded
    @POST("user/word")
    suspend fun updateWord(@Field("word") word: String): ApiResponse<Any>

    /**
     * gender goes as text, matching the nullable String gender in UserInfo.
     */
    @FormUrlEncoded
    @POST("user/gender")
    suspend fun updateGender(@Field("gender") gender: String): ApiResponse<Any>

    /**
     * The avatar goes as a plain string form field, not as a file upload.
     */
    @FormUrlEncoded
    @POST("user/avatar")
    suspend fun updateAvatar(@Field("avatar") avatar: String): ApiResponse<Any>

    /**
     * Takes the same phone and code pair as loginByPhone, but acts on the account already logged
     * in.
     */
    @FormUrlEncoded
    @POST("user/bindPhone")
    suspend fun bindPhone(@Field("phone") phone: String, @Field("code") code: String): ApiResponse<Any>

    /** type as in loginByThirdParty; 401 when the account is bound to another user. */
    @FormUrlEncoded
    @POST("user/bind")
    suspend fun bindAccount(
        @Field("type") type: Int,
        @Field("token") token: String,
        @Field("uid") uid: String
    ): ApiResponse<Any>

    /** 400 when that account is not bound. */
    @FormUrlEncoded
    @POST("user/unbind")
    suspend fun unbindAccount(@Field("type") type: Int): ApiResponse<Any>

    @POST("user/logout")
    suspend fun logout(): ApiResponse<Any>

    /**
     * Like logout, this is a bare POST whose reply carries no data, so the caller goes by code
     * alone.
     */
    @POST("user/delete")
    suspend fun deleteAccount(): ApiResponse<Any>

    // Lock page

    @GET("word")
    suspend fun getWellKnowWord(): ApiResponse<WellKnowWord>

    /** Stars the quote, or takes the star back when the user had starred it. */
    @FormUrlEncoded
    @POST("word/star")
    suspend fun wellKnowWordStar(@Field("wordId") wordId: Int): ApiResponse<Any>

    /**
     * wordId is the quote's wellKnowWordRepositoryId as getWellKnowWord returned it.
     */
    @FormUrlEncoded
    @POST("word/share")
    suspend fun wellKnowWordShare(@Field("wordId") wordId: Int): ApiResponse<Any>

    /** Up to limit backgrounds of that style with an id below lastId, highest id first. */
    @GET("lockBg")
    suspend fun getImages(
        @Query("style") style: Int,
        @Query("lastId") lastId: Long,
        @Query("limit") limit: Int
    ): ApiResponse<List<LockBg>>

    /** An empty pwd asks the server to make one up. */
    @FormUrlEncoded
    @POST("lock/forceUnlockPwd")
    suspend fun refreshForceUnlockPwd(@Field("pwd") pwd: String): ApiResponse<ForceUnlockPwd>

    /** Tells the server the user is locked right now; sent when a lock starts and while it runs. */
    @POST("lock/online")
    suspend fun syncOnline(): ApiResponse<Any>

    /**
     * totalLength in the reply is in seconds, like the lengths returned by getLockLength and
     * getTop.
     */
    @GET("lock/punchCard")
    suspend fun getPunchCardMsg(): ApiResponse<PunchCardMsg>

    /**
     * Reports one app by its label, package and activity names. Nothing but the code comes back.
     */
    @FormUrlEncoded
    @POST("report/denyPkg")
    suspend fun uploadDenyPkgInfo(
        @Field("appName") appName: String,
        @Field("pkgName") pkgName: String,
        @Field("activityName") activityName: String
    ): ApiResponse<Any>

    // Rooms

    /** type: 0 hottest, 1 newest, 2-9 a category; the page follows the given last room. */
    @GET("room/all")
    suspend fun allRooms(
        @Query("type") type: Int,
        @Query("lastRoomId") lastRoomId: Long,
        @Query("lastLevelCount") lastLevelCount: Long
    ): ApiResponse<List<AllRoom>>

    /**
     * Unlike allRooms, this list is not paged and arrives whole.
     */
    @GET("room/joined")
    suspend fun myJoinedRooms(): ApiResponse<List<MyJoinedRoom>>

    /** Opens a room of category type (2-9) with the user as its first member. */
    @FormUrlEncoded
    @POST("room/create")
    suspend fun createRoom(@Field("roomName") roomName: String, @Field("type") type: Int): ApiResponse<MyJoinedRoom>

    // Analysis

    /** Locked seconds per day, from Monday of last week to today. */
    @GET("analyze/lockLength")
    suspend fun getLockLength(): ApiResponse<MutableList<Int>>

    /** day 0 today, -1 yesterday. */
    @GET("analyze/myTrend")
    suspend fun getMyTrend(@Query("day") day: Int): ApiResponse<MyTrend>

    /** The day's ranking by locked time; limit 0 for all of it. */
    @GET("analyze/top")
    suspend fun getTop(@Query("day") day: Int, @Query("limit") limit: Int): ApiResponse<MutableList<OffTimeDetail>>

    // VIP

    @GET("vip/prices")
    suspend fun getVipMoney(): ApiResponse<VIPMoney>

    /**
     * Also unpaged. BuyHistory.amount is in cents while Money prices are whole yuan, so the two
     * need different formatting.
     */
    @GET("vip/orders")
    suspend fun getBuyHistory(): ApiResponse<List<BuyHistory>>

    /** Redeems a gift code. */
    @FormUrlEncoded
    @POST("vip/redeem")
    suspend fun duihuanma(@Field("code") code: String): ApiResponse<Any>

    /**
     * Opens an order for the price item at itemIndex, or else for the item priced currentPrice;
     * name, phone and address are where a gift goes.
     */
    @FormUrlEncoded
    @POST("pay/alipay")
    suspend fun createAlipayOrder(
        @Field("itemIndex") itemIndex: Int?,
        @Field("currentPrice") currentPrice: Int?,
        @Field("originalPrice") originalPrice: Int?,
        @Field("autoPay") autoPay: Int,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("address") address: String
    ): ApiResponse<AlipayOrder>

    /** As createAlipayOrder, for WeChat Pay. */
    @FormUrlEncoded
    @POST("pay/wx")
    suspend fun createWxOrder(
        @Field("itemIndex") itemIndex: Int?,
        @Field("currentPrice") currentPrice: Int?,
        @Field("originalPrice") originalPrice: Int?,
        @Field("autoPay") autoPay: Int,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("address") address: String
    ): ApiResponse<WxOrder>

    /** Opens an order for a force-unlock penalty of amount yuan, paid with Alipay. */
    @FormUrlEncoded
    @POST("pay/alipay/penalty")
    suspend fun createAlipayPenaltyOrder(@Field("amount") amount: Int): ApiResponse<AlipayOrder>

    /** As createAlipayPenaltyOrder, for WeChat Pay. */
    @FormUrlEncoded
    @POST("pay/wx/penalty")
    suspend fun createWxPenaltyOrder(@Field("amount") amount: Int): ApiResponse<WxOrder>

    /** 200 once the user's latest order is paid. */
    @GET("pay/result")
    suspend fun getPayResult(): ApiResponse<Any>

    // App

    /** The newest release; it needs no login. */
    @GET("app/version")
    suspend fun getNewestVersion(): ApiResponse<AppVersion>

    /** The settings the screens show, with the update notes of [versionCode]; it needs no login. */
    @GET("app/config")
    suspend fun getConfig(@Query("versionCode") versionCode: Int): ApiResponse<AppConfig>
}
