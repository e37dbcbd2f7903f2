/*
 * Logging helpers that forward to android.util.Log at verbose, debug, info and warn levels. They
 * drop the call when the tag is blank or the message is null or blank, and they shorten the tag
 * first.
 */
package com.mirera.module_frame.log

import android.util.Log
import androidx.annotation.IntRange

fun v(tag: String, message: String?) {
    if (tag.isBlank() || message.isNullOrBlank()) {
        return
    }
    Log.v(tag.replaceForTagMax(), message)
}

fun d(tag: String, message: String?) {
    if (tag.isBlank() || message.isNullOrBlank()) {
        return
    }
    Log.d(tag.replaceForTagMax(), message)
}

fun i(tag: String, message: String?) {
    if (tag.isBlank() || message.isNullOrBlank()) {
        return
    }
    Log.i(tag.replaceForTagMax(), message)
}

fun w(tag: String, message: String?) {
    if (tag.isBlank() || message.isNullOrBlank()) {
        return
    }
    Log.w(tag.replaceForTagMax(), message)
}

@IntRange(from = 0, to = 23)
private const val tagMaxLength = 20
private fun String.replaceForTagMax(): String = this.replace(".", "_")
    .run {
        // Dots become underscores; a tag over 20 characters then keeps its last 21 behind "~", so
        // a 30-character tag gives substring(9) and 22 characters in all.
        if (this.length > tagMaxLength) "~" + this.substring((this.length) - tagMaxLength - 1) else this
    }
