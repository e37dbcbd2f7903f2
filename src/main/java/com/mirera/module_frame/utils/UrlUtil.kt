package com.mirera.module_frame.utils

import java.net.URLDecoder
import java.net.URLEncoder
import java.util.TreeMap

/**
 * Query strings of urls: "https://host/path?a=1&b=x%20y#top" and "a=1&b=x%20y" both give {a=1, b=x y}.
 */
object UrlUtil {
    val instance: UrlUtil get() = this

    /** The decoded parameters of the query part of [url] (or of [url] itself when it is a bare query), sorted by name. */
    fun parseQuery(url: String?): TreeMap<String, String> {
        val map = TreeMap<String, String>()
        val query = url?.substringBefore('#')?.let { if (it.contains('?')) it.substringAfter('?') else if (it.contains('=')) it else "" }
        query?.split('&')?.filter { it.isNotEmpty() }?.forEach { pair ->
            val key = decode(pair.substringBefore('='))
            if (key.isNotEmpty()) map[key] = decode(pair.substringAfter('=', ""))
        }
        return map
    }

    fun parseParams(url: String?): TreeMap<String, String> = parseQuery(url)

    fun getParams(url: String?): TreeMap<String, String> = parseQuery(url)

    fun stringToMap(query: String?): TreeMap<String, String> = parseQuery(query)

    /** [url] with the parameter [key]=[value] (encoded) added to its query, before any fragment. */
    fun addParam(url: String, key: String, value: Any?): String {
        val fragment = url.substringAfter('#', "")
        val base = url.substringBefore('#')
        val separator = if (!base.contains('?')) "?" else if (base.endsWith('?') || base.endsWith('&')) "" else "&"
        val param = URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value?.toString() ?: "", "UTF-8")
        return base + separator + param + if (fragment.isEmpty()) "" else "#$fragment"
    }

    fun addParams(url: String, key: String, value: Any?): String = addParam(url, key, value)

    private fun decode(s: String): String = try {
        URLDecoder.decode(s, "UTF-8")
    } catch (e: IllegalArgumentException) {
        s
    }
}
