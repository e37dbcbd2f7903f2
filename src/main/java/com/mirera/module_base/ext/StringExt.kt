/*
 * Turns numbers into display text for prices, counts, distances and badges. Null counts and null
 * distances are treated as zero.
 */
package com.mirera.module_base.ext

import com.mirera.module_frame.ext.showPrice
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 价格文本：¥ 加去掉末尾 0 的金额；不是数字时原样返回
 */
fun String.toPriceText(prefix: String? = "¥"): String = toDoubleOrNull()?.let { (prefix ?: "") + it.showPrice() } ?: this

/**
 * 数量简写：一万及以上为 x.xw
 */
fun Long?.formatNumber(unit: String? = "w"): String {
    val count = this ?: 0L
    if (count < 10000) return count.toString()
    // Truncates rather than rounds: 15990 gives 1.5w. stripTrailingZeros turns 20000 into 2w
    // rather than 2.0w.
    return BigDecimal(count).divide(BigDecimal(10000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + (unit ?: "w")
}

fun formatNumber(x: Double?): String = x.showPrice()

/**
 * 距离文本（千米）：不足 1 千米为 xm，否则 x.xkm
 */
fun Double?.formatDistance(): String {
    val km = this ?: 0.0
    // Metres are rounded to the nearest whole metre, so 0.9996 km shows as 1000m. From 1 km, one
    // decimal is kept with HALF_UP: 2.35 gives 2.4km and 3.0 gives 3km.
    return if (km < 1) "${Math.round(km * 1000)}m"
    else BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "km"
}

/**
 * 角标文本：超过 99 为 99+
 */
fun Int.toBadge(): String = if (this > 99) "99+" else toString()
