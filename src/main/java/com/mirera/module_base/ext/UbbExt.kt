package com.mirera.module_base.ext

import android.text.TextUtils

// [b] [i] [u] [color=...] [size=...] 及其结束标签
private val ubbTag = Regex("\\[(/?)(b|i|u|color|size)(=([^\\]]*))?]", RegexOption.IGNORE_CASE)

/**
 * UBB 文本转 HTML：先转义，再把 UBB 标签换成 HTML 标签，换行为 <br>
 */
fun String.ubbToHtml(): String = TextUtils.htmlEncode(this).replace(ubbTag) {
    val close = it.groupValues[1] == "/"
    when (val tag = it.groupValues[2].lowercase()) {
        "color" -> if (close) "</font>" else "<font color=\"${it.groupValues[4]}\">"
        "size" -> if (close) "</span>" else "<span>"
        else -> if (close) "</$tag>" else "<$tag>"
    }
}.replace("\n", "<br>")

/**
 * 去掉 UBB 标签的纯文本，null 为 ""
 */
fun String?.ubbToText(): String = this?.replace(ubbTag, "") ?: ""
