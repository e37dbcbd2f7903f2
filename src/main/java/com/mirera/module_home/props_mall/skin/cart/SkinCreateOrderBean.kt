/*
 * Order details the cart model receives from the buy request or inside a business error.
 */
package com.mirera.module_home.props_mall.skin.cart

import androidx.annotation.Keep

@Keep
data class SkinCreateOrderBean(
    val currency_id: Int?,
    val num: Int,
    val order_name: String?,
    val order_sn: String,
    val show_pay: Int,
    val total_price: Double,
    val goods_id: List<Long>?
)
