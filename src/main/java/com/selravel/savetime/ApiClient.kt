package com.selravel.savetime

import com.selravel.savetime.mvvm.model.net.api.Api
import com.blankj.utilcode.util.SPUtils
import okhttp3.OkHttpClient

object ApiClient : NetworkClient() {
    /**
     * The service is created on the first getApi call and reused afterwards.
     */
    private val apiLazy: Lazy<Api> = lazy { createService(Api::class.java, System.getProperty("savetime.api.url", "https://api.example:33333")) }

    override fun configureClient(builder: OkHttpClient.Builder) {
        // 在这里添加拦截器、超时、Token 等配置
        // The token saved at login tells the server whose request this is.
        builder.addInterceptor { chain ->
            val token = SPUtils.getInstance().getString("jmhkjhkvmvgbdhtfj", "")
            chain.proceed(chain.request().newBuilder().header("token", token).build())
        }
    }

    fun getApi(): Api = apiLazy.value

    /** getApi() under the name the Kotlin callers read. */
    @get:JvmName("api")
    val api: Api get() = apiLazy.value
}
