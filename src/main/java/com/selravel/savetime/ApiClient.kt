package com.selravel.savetime

import com.selravel.savetime.mvvm.model.net.api.Api
import okhttp3.OkHttpClient

object ApiClient : NetworkClient() {
    /**
     * The service is created on the first getApi call and reused afterwards.
     */
    private val apiLazy: Lazy<Api> = lazy { createService(Api::class.java, "https://api.example:33333") }

    override fun configureClient(builder: OkHttpClient.Builder) {
        // 在这里添加拦截器、超时、Token 等配置
    }

    fun getApi(): Api = apiLazy.value
}
