/*
 * Carries one coupon's details from the detail request; every field is nullable, so readers supply
 * defaults such as rule 0.
 */
package com.mirera.module_business.store.coupon

import androidx.annotation.Keep

@Keep
data class StoreCouponDetailsBean(
    val dec_price: String?,
    val desc: String?,
    val got_count: Int?,
    val got_end: Int?,
    val got_start: Int?,
    val id: Long?,
    val image: String?,
    val min_price: String?,
    val name: String?,
    val rule: Int?,
    val use_day: Int?,
    val receive : Int?
)
