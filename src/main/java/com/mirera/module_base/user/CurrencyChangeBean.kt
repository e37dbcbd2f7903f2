/*
 * Holds a currency change: coupon and diamond amounts plus typed value entries, all nullable.
 */
package com.mirera.module_base.user

import androidx.annotation.Keep

@Keep
data class CurrencyChangeBean(
    val coupon: Double?,
    val diamond: Double?,
    val list: List<Currency>?
){
    @Keep
    data class Currency(
        val type: Int?,
        val value: Int?
    )
}
