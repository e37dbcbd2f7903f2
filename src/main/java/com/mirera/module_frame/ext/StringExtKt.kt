/*
 * Formats prices, tidies user text and hashes strings. Prices round half up to two decimals, so
 * 3.456 gives 3.46 and 10.0 gives 10. md5 turns the UTF-8 bytes into 32 lowercase hex digits.
 */
package com.mirera.module_frame.ext

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest

/**
 * 金额文本：最多两位小数，去掉末尾的 0，null 为 "0"
 */
fun Double?.showPrice(): String =
    if (this == null || isNaN() || isInfinite()) "0"
    else BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

/**
 * 发布/展示前整理用户文本：去首尾空白，连续空行合并为一个
 */
fun CharSequence.trimContent(): String = toString().trim().replace(Regex("(\\r?\\n\\s*){2,}"), "\n\n")

/**
 * 32 位小写 MD5
 */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

fun String.trimText(): String = trimContent()
