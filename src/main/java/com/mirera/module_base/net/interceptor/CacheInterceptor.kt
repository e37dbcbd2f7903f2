package com.mirera.module_base.net.interceptor

import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.utils.isNetworkConnected
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Without a network, GET requests are answered from the http cache (a 504 when nothing is cached); with one, they go
 * to the server as usual.
 */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method != "GET" || ContextManager.context.isNetworkConnected()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
    }
}
