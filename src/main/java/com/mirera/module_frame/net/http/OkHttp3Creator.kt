package com.mirera.module_frame.net.http

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the OkHttp clients of the services: timeouts in seconds, an http cache when [Config.cacheDir] is set, and
 * the interceptors in the order they are added.
 */
object OkHttp3Creator {

    class Config {
        var cacheDir: File? = null
        var cacheSize: Long = 10L * 1024 * 1024
        var connectTimeout: Long = 10
        var readTimeout: Long = 10
        var writeTimeout: Long = 10
        val interceptors = mutableListOf<Interceptor>()

        fun addInterceptor(interceptor: Interceptor) {
            interceptors.add(interceptor)
        }
    }

    fun build(block: Config.() -> Unit = {}): OkHttpClient {
        val config = Config().apply(block)
        return OkHttpClient.Builder()
            .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
            .readTimeout(config.readTimeout, TimeUnit.SECONDS)
            .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
            .apply {
                config.cacheDir?.let { cache(Cache(File(it, "http"), config.cacheSize)) }
                config.interceptors.forEach { addInterceptor(it) }
            }
            .build()
    }
}
