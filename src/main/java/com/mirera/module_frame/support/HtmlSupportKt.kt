/*
 * Turns strings into Spanned through legacy-mode HTML parsing and highlights keyword matches by
 * wrapping them in font tags before parsing.
 */
package com.mirera.module_frame.support

import android.text.Spanned
import android.text.TextUtils
import androidx.core.text.HtmlCompat

fun String.fromHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * 文中所有 keyword 以 colorHex 着色
 */
fun String.highlight(keyword: String?, colorHex: String): Spanned {
    // Text and keyword are both escaped first so they match in the same form, e.g. keyword a<b
    // matches a&lt;b in the escaped text.
    val escaped = TextUtils.htmlEncode(this)
    if (keyword.isNullOrEmpty()) return escaped.fromHtml()
    val key = TextUtils.htmlEncode(keyword)
    return escaped.replace(key, "<font color=\"$colorHex\">$key</font>").fromHtml()
}
