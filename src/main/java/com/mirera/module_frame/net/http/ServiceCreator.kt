/*
 * Builds and caches Retrofit service proxies. Callers fill a Config in a block, and its baseUrl
 * must be set. One Retrofit per base URL is kept in retrofits, and each proxy is kept in services
 * under baseUrl plus the class name. The top-level create sets the base URL before it runs the
 * caller's block.
 */
package com.mirera.module_frame.net.http

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

object ServiceCreator {

    val retrofits = ConcurrentHashMap<String, Retrofit>()

    val services = ConcurrentHashMap<String, Any>()

    /**
     *创建Service
     */
    inline fun <reified T> create(noinline block: Config.() -> Unit = {}): T = create(T::class.java, block)

    fun <T> create(clazz: Class<T>, block: Config.() -> Unit = {}): T {
        val config = Config()
        val baseUrl: String

        config.block()
        baseUrl = config.baseUrl
        // A blank base URL throws IllegalStateException before any cache lookup.
        check(baseUrl.isNotBlank()) { "Base url must not be null" }

        // Only the URL and the class form the key, so a later call with another client or other
        // factories still gets the first cached service.
        val key = baseUrl + clazz.name
        val service = services[key]
        if (service != null) {
            return service as T
        }

        val retrofit = retrofits[baseUrl] ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(config.client)
            .run {
                for (converterFactory in config.converterFactories) {
                    addConverterFactory(converterFactory)
                }
                for (adapterFactory in config.callAdapterFactories) {
                    addCallAdapterFactory(adapterFactory)
                }
                this
            }
            .build()
            .run {
                // putIfAbsent followed by a re-read makes threads that race here share one
                // Retrofit per base URL; the losing instance is dropped.
                retrofits.putIfAbsent(baseUrl, this)
                retrofits[baseUrl] ?: this
            }

        return (services.putIfAbsent(key, retrofit.create(clazz) as Any)
            ?: services[key]) as T
    }

    class Config {
        var baseUrl: String = "" //服务器地址
        fun baseUrl(url: String) { baseUrl = url }
        var client: OkHttpClient = OkHttp3Creator.build() //客户端
        val converterFactories = mutableListOf(GsonConverterFactory.create()) //转换器新增
        val callAdapterFactories = mutableListOf(CoroutineCallAdapterFactory()) //适配器新增
    }
}

/**
 *创建Api
 */
inline fun <reified T> create(baseUrl: String, noinline block: ServiceCreator.Config.() -> Unit = {}): T {
    return ServiceCreator.create<T> {
        this.baseUrl = baseUrl
        block()
    }
}
