/*
 * Serializes any value, null included, to JSON with one shared Gson instance, and wraps it as an
 * OkHttp request body with a JSON media type. It also parses JSON object text into a map.
 */
package com.mirera.module_base.ext

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private val gson = Gson()

fun Any?.toJson(): String = gson.toJson(this)

/**
 * JSON 请求体
 */
fun Any?.toRequestBody(): RequestBody = toJson().toRequestBody("application/json; charset=utf-8".toMediaType())

/**
 * JSON 对象字符串转 Map，null 或解析失败为空 Map
 */
fun String?.toMap(): Map<String, Any?> {
    if (this.isNullOrEmpty()) return emptyMap()
    return try {
        // Gson gives null for the text "null", hence the fallback. With a Map<String, Any?>
        // target, Gson reads JSON numbers back as Double.
        gson.fromJson<Map<String, Any?>>(this, object : TypeToken<Map<String, Any?>>() {}.type) ?: emptyMap()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyMap()
    }
}
