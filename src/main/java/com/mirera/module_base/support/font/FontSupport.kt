/*
 * Applies a font from the app's assets to a TextView, caching each path's load result in
 * FontCache.
 */
package com.mirera.module_base.support.font

import android.graphics.Typeface
import android.widget.TextView

// 数字字体（assets）
private const val NUMBER_FONT_PATH = "fonts/number.ttf"

/**
 * 设置数字字体；字体按路径缓存，读取失败时保持原字体
 */
fun TextView.setNumberFont(path: String? = null) {
    val fontPath = path ?: NUMBER_FONT_PATH
    // containsKey rather than a null check keeps a failed path cached as null, so it is not loaded
    // again.
    val typeface = if (FontCache.typefaceCache.containsKey(fontPath)) {
        FontCache.typefaceCache[fontPath]
    } else {
        val loaded = try {
            Typeface.createFromAsset(context.assets, fontPath)
        } catch (e: Exception) {
            null
        }
        FontCache.typefaceCache[fontPath] = loaded
        loaded
    }
    // On a null typeface the view keeps its current font.
    typeface?.let { this.typeface = it }
}
