/*
 * Describes one emoji asset with its sort index, name, path and an optionally loaded bitmap.
 */
package com.mirera.module_friend.chat.emoji

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
data class EmojiBean(
    val index: Int,
    val name: String,
    val path: String,
    var bitmap: Bitmap? = null,
) {

    // 获取对应emojiText
    fun getEmojiText(): String {
        return "[$name]"
    }
}
