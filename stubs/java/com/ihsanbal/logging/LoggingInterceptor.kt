// Stand-in for ihsanbal's LoggingInterceptor: an OkHttp interceptor that logs each request (method, URL, headers,
// body) and its response (code, time, body) to android.util.Log under the tag "LoggingI".
package com.ihsanbal.logging

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class LoggingInterceptor private constructor(private val tag: String) : Interceptor {

    class Builder {
        fun build() = LoggingInterceptor("LoggingI")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body?.let { b ->
            if (b.contentLength() in 0..MAX_BODY) Buffer().also { b.writeTo(it) }.readUtf8() else "(${b.contentLength()} bytes)"
        }
        Log.i(tag, "--> ${request.method} ${request.url}\n${request.headers}${body ?: ""}")
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            Log.e(tag, "<-- HTTP FAILED ${request.url}: $e")
            throw e
        }
        val ms = (System.nanoTime() - start) / 1_000_000
        Log.i(tag, "<-- ${response.code} ${request.url} (${ms}ms)\n${response.peekBody(MAX_BODY).string()}")
        return response
    }

    private companion object {
        const val MAX_BODY = 64L * 1024
    }
}
