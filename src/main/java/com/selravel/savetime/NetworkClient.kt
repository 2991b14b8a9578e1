/*
 * Every createService call builds a new Retrofit on the given base URL, but all of them share one
 * OkHttp client.
 */
package com.selravel.savetime

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services whose JSON Gson reads; a subclass sets up the OkHttp client they share.
 */
abstract class NetworkClient {
    /**
     * Built on first use, after configureClient has run once on the fresh builder.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().also { configureClient(it) }.build()
    }

    abstract fun configureClient(builder: OkHttpClient.Builder)

    fun <T> createService(service: Class<T>, baseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
