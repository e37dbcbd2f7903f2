/*
 * Coupon record with all-nullable fields; @Keep stops shrinkers removing or renaming it.
 */
package com.mirera.module_business.store.pay

import androidx.annotation.Keep

@Keep
data class UserCouponBean(
    val dec_price: Double?,
    val id: Long?,
    val image: String?,
    val min_price: Double?,
    val name: String?,
    val rule: Int?
)
