/*
 * Decodes Base64 text into a string with the platform default charset, returning null on malformed
 * input.
 */
package com.mirera.module_frame.ext

import android.util.Base64

/**
 * Base64 解码为字符串，失败为 null
 */
fun String.base64Decode(): String? = try {
    String(Base64.decode(this, Base64.NO_WRAP))
} catch (e: IllegalArgumentException) {
    null
}
